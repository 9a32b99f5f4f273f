/*
 * Sends one maintenance record for a user's vehicle as a POST with a token and turns the reply
 * into a Result holding a code and a description. The constructor writes the JSON body from the
 * item, and getOutput returns the parsed Result after the request has run.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;
import android.text.TextUtils;

import org.json.JSONObject;

import wecare.app.entity.VeHicleMaintenanceItem;

public class AddMaintenceInvokeItem extends HttpInvokeItem
{
	public class Result {
		public int code;
		public String description;
	}
	
	public AddMaintenceInvokeItem(String userId, String vehicleId, VeHicleMaintenanceItem item)
	{
		super();
		String uriPath = "/api/User/{0}/Vehicles/{1}/AddMaintenanceReocrd";
		
		this.setRelativeUrl(UrlUtility.format(uriPath, userId, vehicleId));
		this.setMethod("POST");
		
		JsonWriter jw = new JsonWriter();
		jw.beginObject();{
			jw.name("LastDate").value(item.getLastDate());
			jw.name("LastKM").value(item.getLastKm());
			jw.name("StoreId").value(item.getStoreId());
			jw.name("MaintenanceCodes").beginArray();
			// Each type code becomes one string in the MaintenanceCodes array, and an empty list
			// still writes an empty array.
			for (String code : item.getTypeCode()) {
			{
				jw.value(code);
			}
			}
			jw.endArray();
		}jw.endObject();
		
		this.setRequestBody(jw.close());
		this.setNeedToken(true);
	}

	@Override
	protected Result deserializeResult(String responseBody) throws Exception
	{
		final JSONObject root = new JSONObject(responseBody);
		
		Result item = new Result();
		final String code = root.optString("Code");
		// A missing or empty "Code" becomes -1, and a non-numeric one makes parseInt throw
		// NumberFormatException out of deserializeResult.
		if (!TextUtils.isEmpty(code)){
			item.code = Integer.parseInt(code);
		}
		else{
			item.code = -1;
		}
		item.description = root.optString("Description");
		return item;
	}
	
	public Result getOutput()
	{
		return (Result)getResultObject();
	}
}
