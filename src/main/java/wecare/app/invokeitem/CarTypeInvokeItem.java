/*
 * Fetches the manufacturers of one brand by authenticated GET and builds a three-level tree in
 * which each manufacturer holds its series and each series holds its models. deserializeResult
 * walks the outer array, deserialObj walks the series array of one manufacturer, and
 * deserialRealObj walks the model array of one series. getOutput returns the top list.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import wecare.app.entity.ManufactureVehicleModel;
import wecare.app.entity.ManufacturerModel;
import wecare.app.entity.SerieVehicleModels;

public class CarTypeInvokeItem extends HttpInvokeItem
{
	public CarTypeInvokeItem(String code)
	{
		super();

		String url = "/api/Vehicles/GetManufacturerByBrand/{0}";
		String uriPath = UrlUtility.format(url, code);

		setRelativeUrl(uriPath);
		setMethod("GET");
		setNeedToken(true);
	}

	@Override
	protected List<ManufactureVehicleModel> deserializeResult(
			String responseBody) throws Exception
	{
		List<ManufactureVehicleModel> list = new ArrayList<ManufactureVehicleModel>();
		JSONArray array = new JSONArray(responseBody);

		int len = array.length();
		for (int i = 0; i < len; i++)
		{
			ManufactureVehicleModel mode = new ManufactureVehicleModel();

			final JSONObject obj = array.getJSONObject(i);
			mode.setManufacturerCode(obj.optString("ManufacturerCode"));
			mode.setManufacturerName(obj.optString("ManufacturerName"));
			deserialObj(mode,obj);
			
			list.add(mode);
		}

		return list;
	}

	/**
	 * "SerieVehicleModels" is read as a string and parsed again, which works whether the value is
	 * a nested array or a string holding JSON. If the key is missing, optString gives an empty
	 * string, new JSONArray throws, and the whole result fails.
	 */
	private void deserialObj(ManufactureVehicleModel mode, JSONObject obj) throws Exception
	{
		final String manufactureString = obj.optString("SerieVehicleModels");
		List<SerieVehicleModels> list = new ArrayList<SerieVehicleModels>();
		final JSONArray array = new JSONArray(manufactureString);
		int len = array.length();
		for(int i=0; i<len; i++){
			final JSONObject jobject = array.getJSONObject(i);
			SerieVehicleModels serialModel = new SerieVehicleModels();
			deserialRealObj(jobject,serialModel);
			
			list.add(serialModel);
		}
		mode.setList(list);
	}
	
	private void deserialRealObj(JSONObject object,SerieVehicleModels smodel) throws Exception{
		smodel.setSerie(object.optString("Serie"));
		// This is the same string round trip as for the series, and a missing "ManufacturerModels"
		// key throws JSONException here.
		String manufacturerModels = object.optString("ManufacturerModels");
		JSONArray array = new JSONArray(manufacturerModels);
		int len = array.length();
		List<ManufacturerModel> modelsList = new ArrayList<ManufacturerModel>();
		for(int j=0; j<len; j++){
			final JSONObject obj = array.getJSONObject(j);
			ManufacturerModel manufacturerModel = new ManufacturerModel();
			// Each model repeats its manufacturer code and name next to the model name.
			manufacturerModel.setManufacturerCode(obj.optString("ManufacturerCode"));
			manufacturerModel.setManufacturerName(obj.optString("ManufacturerName"));
			manufacturerModel.setModelName(obj.optString("ModelName"));
			modelsList.add(manufacturerModel);
		}
		smodel.setModelList(modelsList);
	}

	public List<ManufactureVehicleModel> getOutput()
	{
		return (List<ManufactureVehicleModel>) getResultObject();
	}
}
