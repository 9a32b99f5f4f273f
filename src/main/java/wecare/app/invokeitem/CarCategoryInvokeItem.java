/*
 * Fetches the list of car brands with an authenticated GET and turns the JSON array reply into
 * CarCategoryEntity objects, one per element and in reply order. getOutput returns that list after
 * the request has run.
 */
package wecare.app.invokeitem;

import android.common.http.HttpInvokeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import wecare.app.entity.CarCategoryEntity;

/**
 * 车类别接口
 * @category class
 */
public class CarCategoryInvokeItem extends HttpInvokeItem
{
	/**
	 * 获取汽车品牌
	 */
	public CarCategoryInvokeItem()
	{
		String uriPath = "/api/Vehicles/GetBrands";

		setRelativeUrl(uriPath);
		setMethod("GET");
		setNeedToken(true);
	}

	@Override
	protected List<CarCategoryEntity> deserializeResult(String responseBody)
			throws Exception
	{
		List<CarCategoryEntity> list = new ArrayList<CarCategoryEntity>();

		JSONArray array = new JSONArray(responseBody);

		// getJSONObject throws if an element is not an object, so one bad element fails the whole
		// parse.
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject obj = array.getJSONObject(i);
			deserObj(list, obj);
		}
		return list;
	}

	private void deserObj(List<CarCategoryEntity> list, JSONObject obj)
	{
		CarCategoryEntity entity = new CarCategoryEntity();
		entity.setCarName(obj.optString("Name"));
		entity.setCode(obj.optString("Code"));
		entity.setDescription(obj.optString("Description"));
		// The "LogUrl" value becomes the image path.
		entity.setImagePath(obj.optString("LogUrl"));

		list.add(entity);
	}

	public List<CarCategoryEntity> getOutput()
	{
		return (List<CarCategoryEntity>) getResultObject();
	}

}
