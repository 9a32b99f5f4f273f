/*
 * Sends the license number, engine number and color of one user's vehicle as an authenticated POST
 * with a JSON body. It then reads the reply's Code and Description into a Result.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

import wecare.app.entity.UpdateVehicleModel;

public class UpdateVehicleModelInvokeItem extends HttpInvokeItem {

	/**
	 * Only LicenseNumber, EngineNumber and Color are sent. The vehicle is chosen by the userId and
	 * vehicleId in the path.
	 */
	public UpdateVehicleModelInvokeItem(String userId,String vehicleId,UpdateVehicleModel updateVehicleModel){
		setRelativeUrl(UrlUtility.format("api/User/{0}/Vehicles/{1}/UpdateInfo", userId,vehicleId));
		
		// The body is one JSON object with the three keys in this order. writer.close() supplies
		// the request body, so it has to run after endObject.
		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		writer.name("LicenseNumber").value(updateVehicleModel.getLicenseNumber());
		writer.name("EngineNumber").value(updateVehicleModel.getEngineNumber());
		writer.name("Color").value(updateVehicleModel.getColor());
		writer.endObject();

		setRequestBody(writer.close());
		setMethod("POST");
		setNeedToken(true);
	}
	
	public class Result{
		public int Code;
		
		public String Description;
	}
	
	/**
	 * Code defaults to 0 and Description to an empty string when missing, because optInt and
	 * optString are used.
	 */
	@Override
	protected Result deserializeResult(String responseText) throws Exception {
		Result result=new Result();
		JSONObject obj=new JSONObject(responseText);
		result.Code = obj.optInt("Code");
		result.Description = obj.optString("Description");
		return result;
	}

	public Result getOutput() {
		return (Result) getResultObject();
	}
}
