/*
 * Scales a bitmap to fit a 90 by 90 pixel box while keeping its aspect ratio.
 */
package wecare.app.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片工具类
 */
public class BitmapUtils {
	/**
	 * Takes the smaller of the two ratios so that both sides fit: a 180x360 image gives 0.5 and
	 * 0.25, and 0.25 yields 45x90. Images smaller than the box are enlarged.
	 */
	public static Bitmap commpressBitmap(Bitmap bitmapOrg){
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		int newWidth = 90;
		int newHeight = 90;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		if (scaleHeight < scaleWidth) {
			matrix.postScale(scaleHeight, scaleHeight);
		} else {
			matrix.postScale(scaleWidth, scaleWidth);
		}
		return Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
	}
}
