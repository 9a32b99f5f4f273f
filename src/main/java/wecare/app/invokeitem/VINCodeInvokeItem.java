/*
 * Looks up vehicle models by VIN with an authenticated GET. The reply is a JSON array of groups,
 * and deserializeResult makes one VMDataModel per group, holding that group's ModelYear.
 * deserialObject parses each group's Models array into VMData entries, and deserialRealObj copies
 * every entry's fields as strings. getOutput casts the result to ArrayList, the class of the list
 * deserializeResult builds.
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

public class VINCodeInvokeItem extends HttpInvokeItem {

	public VINCodeInvokeItem(String VinCode) {
		setRelativeUrl(UrlUtility.format("/api/Vehicles/Vin/{0}", VinCode));
		setMethod("GET");
		setNeedToken(true);
	}

	/**
	 * The call throws and fails if the reply is not a JSON array or an element is not an object.
	 * An empty array gives an empty list. Groups keep the order of the array.
	 */
	@Override
	protected List<VMDataModel> deserializeResult(String responseText)
			throws Exception {
		List<VMDataModel> list = new ArrayList<VMDataModel>();
		VMDataModel model = null;
		JSONArray array = new JSONArray(responseText);
		int c = array.length();
		for (int i = 0; i < c; i++) {
			JSONObject obj = array.getJSONObject(i);
			model = new VMDataModel();
			model.setModelYear(obj.optString("ModelYear"));
			deserialObject(model, obj);
			list.add(model);
		}
		return list;
	}

	/**
	 * Nothing is caught here. If Models is missing, null or not an array, new JSONArray throws,
	 * and the exception propagates out of deserializeResult and fails the whole reply.
	 */
	private void deserialObject(VMDataModel model, JSONObject fobj)
			throws Exception {
		String data = fobj.optString("Models");
		List<VMData> list = new ArrayList<VMData>();
		JSONArray array = new JSONArray(data);
		int c = array.length();
		for (int i = 0; i < c; i++) {

			JSONObject obj = array.getJSONObject(i);
			VMData vmData = new VMData();
			deserialRealObj(obj, vmData);

			list.add(vmData);
		}
		model.setList(list);
	}

	/**
	 * Every field, including WVMId, is copied as the text optString returns, which is empty when
	 * the key is missing.
	 */
	private void deserialRealObj(JSONObject obj, VMData vmData) {
		vmData.setWVMId(obj.optString("WVMId"));
		vmData.setLYId(obj.optString("LYId"));
		vmData.setManufacturer(obj.optString("Manufacturer"));
		vmData.setBrand(obj.optString("Brand"));
		vmData.setSerie(obj.optString("Serie"));
		vmData.setModelName(obj.optString("ModelName"));
		vmData.setModelVersion(obj.optString("ModelVersion"));
		vmData.setModelYear(obj.optString("ModelYear"));
		vmData.setPriceReference(obj.optString("PriceReference"));
		vmData.setYearStartProduction(obj.optString("YearStartProduction"));
		vmData.setMIITcode(obj.optString("MIITCode"));
		vmData.setMaxOutputKW(obj.optString("MaxOutputKW"));
		vmData.setTyreSpecFront(obj.optString("TyreSpecFront"));
		vmData.setTyrespecRear(obj.optString("TyreSpecRear"));
	}

	public ArrayList<VMDataModel> getOutput() {
		return (ArrayList<VMDataModel>) getResultObject();
	}
}
