/*
 * Fetches the model-year variants of one manufacturer model by authenticated GET and groups them
 * by year. Each VMDataModel holds a year and the list of VMData entries parsed from its "Models"
 * array. deserializeResult walks the years, deserialObject builds one year's list, and
 * deserialRealObj copies the string fields of one entry; getOutput returns the list.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import wecare.app.entity.VMData;
import wecare.app.entity.VMDataModel;

public class CarYearStyleInvokeItem extends HttpInvokeItem
{
	public CarYearStyleInvokeItem(String manufacturer,String modelName)
	{
		super();
		
		String url = "/api/Vehicles/Manufacturer/{0}/Model/{1}";
		String uriPath = UrlUtility.format(url, manufacturer,modelName);
		// Every "+" in the formatted path, including any in the fixed parts, becomes "%20"; for
		// example, a segment "A+B" turns into "A%20B".
		uriPath = uriPath.replaceAll("\\+", "%20");
		setRelativeUrl(uriPath);
		setMethod("GET");
		setNeedToken(true);
	}
	
	@Override
	protected List<VMDataModel> deserializeResult(String responseBody) throws Exception
	{
		List<VMDataModel> list = new ArrayList<VMDataModel>();
		
		JSONArray array = new JSONArray(responseBody);
		int len = array.length();
		for(int i=0; i<len; i++){
			// one entry per model year
			final JSONObject obj = array.getJSONObject(i);
			VMDataModel model = new VMDataModel();
			model.setModelYear(obj.optString("ModelYear"));
			deserialObject(model,obj);
			
			list.add(model);
		}
		return list;
	}
	
	
	private void deserialObject(VMDataModel model,JSONObject obj) throws Exception{
		// "Models" is read as a string and parsed again, so a missing key makes new JSONArray
		// throw and fails the whole response.
		String value = obj.optString("Models");
		
		List<VMData> dataList = new ArrayList<VMData>();
		
		final JSONArray array = new JSONArray(value);
		int len = array.length();
		for(int i=0; i<len; i++){
			final JSONObject object = array.getJSONObject(i);
			final VMData data = new VMData();
			deserialRealObj(object,data);
			
			dataList.add(data);
		}
		model.setList(dataList);
	}
	
	/**
	 * Every field is copied as a string, and absent keys become empty strings. The key "MIITCode"
	 * goes to setMIITcode and "TyreSpecRear" goes to setTyrespecRear.
	 */
	private void deserialRealObj(JSONObject object,VMData data){
		data.setWVMId(object.optString("WVMId"));
		data.setLYId(object.optString("LYId"));
		data.setManufacturer(object.optString("Manufacturer"));
		data.setBrand(object.optString("Brand"));
		data.setSerie(object.optString("Serie"));
		data.setModelName(object.optString("ModelName"));
		data.setModelVersion(object.optString("ModelVersion"));
		data.setModelYear(object.optString("ModelYear"));
		data.setPriceReference(object.optString("PriceReference"));
		data.setYearStartProduction(object.optString("YearStartProduction"));
		data.setMIITcode(object.optString("MIITCode"));
		data.setMaxOutputKW(object.optString("MaxOutputKW"));
		data.setTyreSpecFront(object.optString("TyreSpecFront"));
		data.setTyrespecRear(object.optString("TyreSpecRear"));
		
	}
	
	public List<VMDataModel> getOutput()
	{
		return (List<VMDataModel>) getResultObject();
	}

}
