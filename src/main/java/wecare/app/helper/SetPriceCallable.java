package wecare.app.helper;

/**
 * 设置价格接口
 * @category class
 */
public interface SetPriceCallable
{
	/**
	 * 设置价格
	 * @param minPrice
	 * @param maxPrice
	 */
	void setPrice(double minPrice, double maxPrice);
}
