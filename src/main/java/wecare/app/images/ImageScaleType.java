package wecare.app.images;

/**
 * 图像图片类型
 * @category class
 */
public class ImageScaleType
{
	/**
	 * ORIGINAL = 0, 使用原始大小
	 */
	public static final int ORIGINAL = 0;

	/**
	 * CENTER = 1, 等比例缩放或放大以适应指定大小
	 */
	public static final int CENTER = 1;

	/**
	 * FITINSIDE = 2, 等比例缩放以适应指定大小
	 */
	public static final int FITINSIDE = 2;

	/**
	 * FITOUTSIDE = 3, 等比例缩放以适应指定大小, 保持宽高比, 不够大时裁剪以补满屏幕
	 */
	public static final int FITOUTSIDE = 3;

	/**
	 * MINSIZE = 4, 等比例缩放以适应最小宽高(<=指定宽高)
	 */
	public static final int MINSIZE = 4;

	/**
	 * MAXSIZE = 5, 等比例缩放以适应最大宽高(>=指定宽高)
	 */
	public static final int MAXSIZE = 5;

	/**
	 * STRETCH = 6, 拉伸至指定宽高
	 */
	public static final int STRETCH = 6;

	/**
	 * CIRCLE = 7, 按最小边缩放为圆形
	 */
	public static final int CIRCLE = 7;
}
