package wecare.app.images;

import android.common.Guid;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * 可缓存的图像视图。
 * 
 * @category class
 */
public class CacheableImageView extends RelativeLayout
{
	/**
	 * 图像的GUID
	 */
	Guid imageId;

	/**
	 * 图像的URL
	 */
	String url;

	/**
	 * 图像
	 */
	ImageView image;

	/**
	 * 自定义加载视图
	 */
	ImageView customLoadingView;

	/**
	 * 标准的加载视图
	 */
	ProgressBar standardLaodingView;

	/**
	 * Every constructor ends in init(), so the three child views exist however the view is
	 * created, including XML inflation.
	 */
	public CacheableImageView(Context context)
	{
		super(context);
		init();
	}

	/**
	 * Initialize a CacheableImageView with the specified Context and AttributeSet.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public CacheableImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * Initialize a CacheableImageView with the specified Context and AttributeSet.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            An attribute in the current theme that contains a reference to
	 *            a style resource that supplies default values for the view.
	 *            Can be 0 to not look for defaults.
	 */
	public CacheableImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Initialize this control
	 */
	private void init()
	{
		// Builds the children: the image plus two loading views, all created on the view's own
		// Context.
		image = new ImageView(getContext());
		customLoadingView = new ImageView(getContext());
		standardLaodingView = new ProgressBar(getContext());

		// RelativeLayout.LayoutParams
		LayoutParams imageLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LayoutParams customLoadingLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams standardLoadingLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// The image fills the layout. The loading views wrap their content and, with no
		// RelativeLayout rules, sit at the top-left corner.
		image.setLayoutParams(imageLayoutParams);
		customLoadingView.setLayoutParams(customLoadingLayoutParams);
		standardLaodingView.setLayoutParams(standardLoadingLayoutParams);

		// Add order sets drawing order: later children draw above earlier ones, so both loading
		// views cover the image rather than hide behind it.
		addView(image);
		addView(customLoadingView);
		addView(standardLaodingView);
	}

	/* (non Javadoc)
	 * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
	 */
	public void setImageBitmap(Bitmap bitmap)
	{
		// Only the inner image receives the bitmap; the loading views keep their current
		// visibility.
		image.setImageBitmap(bitmap);
	}
	
	/* (non Javadoc)
	 * @see android.widget.ImageView#setImageResource(int)
	 */
	public void setImageResource(int resourceId)
	{
		image.setImageResource(resourceId);
	}
}
