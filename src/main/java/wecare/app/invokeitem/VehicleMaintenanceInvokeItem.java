/*
 * Fetches the maintenance items of one vehicle model, identified by WVMID, with an authenticated
 * GET. It turns the JSON array reply into a list of VehicleMaintenanceItemData. deserializeResult
 * calls deserialObject on each element, which copies the scalar fields and fills the part type and
 * part spec through getPartTypeData and getVimPartSpecDatas. Those helpers re-parse a nested value
 * from its text and swallow parse errors, so only a bad top-level array or element fails the call.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wecare.app.entity.PartTypeData;
import wecare.app.entity.VehicleMaintenanceItemData;
import wecare.app.entity.VimPartSpecData;

public class VehicleMaintenanceInvokeItem extends HttpInvokeItem{

	public VehicleMaintenanceInvokeItem(String WVMID){
		setRelativeUrl(UrlUtility.format("/api/Vehicles/{0}/MaintenanceItems",WVMID ));
		setMethod("GET");
		setNeedToken(true);
	}
	
	@Override
	protected List<VehicleMaintenanceItemData> deserializeResult(
			String responseText) throws Exception {
		List<VehicleMaintenanceItemData> list=new ArrayList<VehicleMaintenanceItemData>();
		VehicleMaintenanceItemData model=null;
		JSONArray array=new JSONArray(responseText);
		int c = array.length();
		for (int i = 0; i < c; i++) {
			JSONObject obj = array.getJSONObject(i);
			model = new VehicleMaintenanceItemData();
			deserialObject(model, obj);
			list.add(model);
		}
		return list;
	}
	
	/**
	 * When a key is missing, text fields get an empty string, PartMinQuantity, ParMaxQuantity and
	 * SortNum get 0, and IsLimitVehicleModel gets false. CycleKM and CycleMonth are kept as text.
	 */
	private void deserialObject(VehicleMaintenanceItemData model,JSONObject obj){
		model.setId(Guid.parse(obj.optString("Id")));
		model.setMaintenanceCode(obj.optString("MaintenanceCode"));
		model.setName(obj.optString("Name"));
		model.setCycleKM(obj.optString("CycleKM"));
		model.setCycleMonth(obj.optString("CycleMonth"));
		model.setPartMinQuantity(obj.optLong("PartMinQuantity"));
		model.setParMaxQuantity(obj.optLong("ParMaxQuantity"));
		model.setLimitvehicleModel(obj.optBoolean("IsLimitVehicleModel"));
		model.setCategoryCode(obj.optString("CategoryCode"));
		model.setCycleType(obj.optString("CycleType"));
		model.setCycleAction(obj.optString("CycleAction"));
		model.setCycleActionDesc(obj.optString("CycleActionDesc"));
		model.setTipImgUrl(obj.optString("TipImgUrl"));
		model.setTipUrl(obj.optString("TipUrl"));
		model.setSortNum(obj.optInt("SortNum"));
		model.setPartTypeData(getPartTypeData(obj));
		model.setVimPartSpecData(getVimPartSpecDatas(obj));
	}

	
	/**
	 * VimPartSpecDatas is read as a single JSON object. If it is missing or null, or its value is
	 * not an object, the constructor throws. The error is logged, and a VimPartSpecData with none
	 * of its setters called is returned.
	 */
	private VimPartSpecData getVimPartSpecDatas(JSONObject obj){
		VimPartSpecData vimPartSpecData = new VimPartSpecData();
		String data=obj.optString("VimPartSpecDatas");
		JSONObject specObj = null;
		try {
			specObj = new JSONObject(data);
			vimPartSpecData.setId(specObj.optString("Id"));
			vimPartSpecData.setSpecType(specObj.optString("SpecType"));
			vimPartSpecData.setSpecValue(specObj.optString("SpecValue"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return vimPartSpecData;
	}
	
	/**
	 * Uses the same pattern for PartTypeData. On a parse failure the returned object has no Code,
	 * Name or Description set, and the maintenance item is still added to the list.
	 */
	private PartTypeData getPartTypeData(JSONObject json){
		PartTypeData partTypeData = new PartTypeData();
		String data=json.optString("PartTypeData");
		JSONObject partTypeObj = null;
		try {
			partTypeObj = new JSONObject(data);
			partTypeData.setCode(partTypeObj.optString("Code"));
			partTypeData.setName(partTypeObj.optString("Name"));
			partTypeData.setDescription(partTypeObj.optString("Description"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return partTypeData;
	}
	
	public ArrayList<VehicleMaintenanceItemData> getOutput(){
		return (ArrayList<VehicleMaintenanceItemData>) getResultObject();
	}
}
