/*
 * Builds URLs for sized image files on an image service. A constructor fixes the base URL,
 * optionally extended by corporation and app path segments, and getImageUrl appends the name from
 * getImageName. The name packs the id, scale type, size and extension, so callers pick the variant
 * through these arguments.
 */
package wecare.app.images;

import android.common.Guid;
import android.common.UrlUtility;

/**
 * ImageHub服务
 * 
 * @category Config
 */
public class ImageHubService
{
	/**
	 * 超时时间
	 */
	public static final int TIMEOUT = 20 * 1000;

	/**
	 * 图像中心服务实例
	 */
	public static ImageHubService imageHubService;

	/**
	 * 取得图像中心服务实例
	 * 
	 * @return 图像中心服务实例
	 */
	public static ImageHubService getInstance()
	{
		if (imageHubService == null)
		{
		}
		return imageHubService;
	}

	public ImageHubService(String serviceUrl)
	{
		_serviceUrl = serviceUrl;
	}

	/**
	 * 服务URL
	 */
	private String _serviceUrl;

	public ImageHubService(String serviceUrl, String appId)
	{
		_serviceUrl = UrlUtility.combine(serviceUrl, appId);
	}

	/**
	 * The segments are joined in the order base, corporation, app, so the app segment comes right
	 * before the image name.
	 */
	public ImageHubService(String serviceUrl, String corporationId, String appId)
	{
		_serviceUrl = UrlUtility.combine(
				UrlUtility.combine(serviceUrl, corporationId), appId);
	}

	public String getImageName(Guid image, int type, int width, int height,
			String ext)
	{
		// ORIGINAL ignores the requested size. For example, type 0 at 300x200 with ext "jpg" gives
		// "<guid>_0_1_1.jpg".
		if (type == ImageScaleType.ORIGINAL)
		{
			width = 1;
			height = 1;
		}

		return image.toString() + "_" + type + "_" + width + "_" + height + "."
				+ ext;
	}

	public String getImageUrl(Guid image, int type, int width, int height,
			String ext)
	{
		return UrlUtility.combine(_serviceUrl, getImageName(image, type, width,
				height, ext));
	}
}
