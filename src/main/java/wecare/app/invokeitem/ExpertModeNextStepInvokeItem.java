/*
 * Saves a batch of maintenance records for a user's vehicle in one authenticated POST and reads
 * back a code and a description. The constructor writes the records as a JSON array with one
 * object per record in list order. deserializeResult parses the reply, and getOutput returns it.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

import wecare.app.entity.VehicleMaintenanceItemRecord;

public class ExpertModeNextStepInvokeItem extends HttpInvokeItem
{
	public class Result{
		public int code;
		public String description;
	}
	
	/**
	 * 专家模式最后一步保存支持
	 * @param userId 用户id 
	 * @param vehicleId carId 车辆id
	 */
	public ExpertModeNextStepInvokeItem(String userId,String vehicleId,List<VehicleMaintenanceItemRecord> data)
	{
		super();
		
		String baseUrl = "api/User/{0}/Vehicles/{1}/AddMaintenanceReocrdList";
		setRelativeUrl(UrlUtility.format(baseUrl, userId, vehicleId));
		
		JsonWriter writer = new JsonWriter();
		writer.beginArray();
		{
			// An empty list sends "[]", and a null list throws NullPointerException here.
			for (VehicleMaintenanceItemRecord vehicleMaintenanceItemRecord : data)
			{
				writer.beginObject();
				{
					writer.name("MaintenanceCode").value(vehicleMaintenanceItemRecord.getTypeCode());
					
					// The LastDate value comes from getLastData.
					writer.name("LastDate").value(vehicleMaintenanceItemRecord.getLastData());
					writer.name("LastKM").value(vehicleMaintenanceItemRecord.getLastKm());
				}
				writer.endObject();
			}
			
		}
		writer.endArray();
		
		setRequestBody(writer.close());
		
		setMethod("POST");
		setNeedToken(true);
	}
	
	@Override
	protected Result deserializeResult(String responseBody) throws Exception
	{
		Result result = new Result();
		
		JSONObject root = new JSONObject(responseBody);
		final String code = root.optString("Code");
		// An empty or missing "Code" yields -1, and a non-numeric one throws
		// NumberFormatException.
		if(!TextUtils.isEmpty(code)){
			result.code = Integer.parseInt(code);
		}else{
			result.code = -1;
		}
		
		result.description = root.optString("Description");
		return result;
	}
	
	public Result getOutput()
	{
		return (Result)getResultObject();
	}
}
