package wecare.app.images;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 异步加载图片完毕监听器<br>
 * 
 * @category interface
 */
public interface OnLoadImageCompleted
{
	/*
	 * 异步加载图片完毕监听器, 获取图像成功时触发<br>
	 * 由于直接更新ImageView内容不会导致列表滚动到视图外又返回时,
	 * 重新加载图像。所以通过此事件，重新加载ImageView的Image属性,
	 * 以使列表滚动到视图外又返回时, 重新加载图像的目的。(此机制只针对Grid有效)
	 */
	void OnLoadImageCompleted(View view, Bitmap br);

	/**
	 * Carries no view and no error detail, only the fact that loading failed.
	 */
	void OnLoadImageFailed();
}
