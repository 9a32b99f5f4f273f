/*
 * Registers a new vehicle for a user. The constructor builds an authenticated POST whose JSON body
 * copies the CreateVehicleModel fields one to one, and deserializeResult turns the reply into a
 * Result holding a code and a description. getOutput returns that Result once the request has run.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

import wecare.app.entity.CreateVehicleModel;

public class CreateVehicleInvokeItem extends HttpInvokeItem
{
	public CreateVehicleInvokeItem(String userId, CreateVehicleModel model)
	{
		super();
		String url = "/api/Users/{0}/Vehicles/Create";
		url = UrlUtility.format(url, userId);
		setRelativeUrl(url);
		setMethod("POST");
		setNeedToken(true);
		
		// Each property is written whatever its value, and the key names equal the model's field
		// names, so a new model field is sent only if a matching line is added here.
		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		{
			writer.name("LicenseNumber").value(model.LicenseNumber);
			writer.name("EngineNumber").value(model.EngineNumber);
			writer.name("Color").value(model.Color);
			writer.name("KM").value(model.KM);
			writer.name("PurchaseDate").value(model.PurchaseDate);
			writer.name("WVMID").value(model.WVMID);
			writer.name("LYID").value(model.LYID);
			
			// These M-suffixed tyre and wheel hub fields are sent as keys separate from the plain
			// TyreSpecFront and TyreSpecRear written further down.
			writer.name("TyreSpecFrontM").value(model.TyreSpecFrontM);
			writer.name("TyreSpecRearM").value(model.TyreSpecRearM);
			writer.name("WheelhubSpecFrontM").value(model.WheelhubSpecFrontM);
			writer.name("WheelhubSpecRearM").value(model.WheelhubSpecRearM);
			
			writer.name("ManufacturerName").value(model.ManufacturerName);
			writer.name("ManufacturerCode").value(model.ManufacturerCode);
			writer.name("BrandCode").value(model.BrandCode);
			writer.name("BrandName").value(model.BrandName);
			writer.name("Serie").value(model.Serie);
			writer.name("ModelName").value(model.ModelName);
			writer.name("ModelVersion").value(model.ModelVersion);
			writer.name("ModelYear").value(model.ModelYear);
			writer.name("PriceReference").value(model.PriceReference);
			writer.name("MIITCode").value(model.MIITCode);
			writer.name("EngineCapacityL").value(model.EngineCapacityL);
			writer.name("EngineCapacityML").value(model.EngineCapacityML);
			writer.name("TurboType").value(model.TurboType);
			writer.name("FuelType").value(model.FuelType);
			writer.name("FuelClass").value(model.FuelClass);
			writer.name("DrivingForm").value(model.DrivingForm);
			writer.name("BodyForm").value(model.BodyForm);
			writer.name("TankCapacityL").value(model.TankCapacityL);
			writer.name("TyreSpecFront").value(model.TyreSpecFront);
			writer.name("TyreSpecRear").value(model.TyreSpecRear);
			writer.name("TyreSpecSpare").value(model.TyreSpecSpare);
			
			writer.name("BrandLogUrl").value(model.BrandLogUrl);
			writer.name("Vin").value(model.Vin);
		}
		writer.endObject();
		
		// close() yields the JSON text that becomes the request body.
		setRequestBody(writer.close());
		
	}
	
	@Override
	protected Result deserializeResult(String responseBody) throws Exception
	{
		JSONObject root = new JSONObject(responseBody);
		Result result = new Result();
		// optInt gives 0 when "Code" is absent or not numeric, so in that case the -1 default of
		// Result.code is replaced by 0 instead of staying -1.
		result.setCode(root.optInt("Code"));
		result.setDescription(root.optString("Description"));
		return result;
	}
	
	public Result getOutput()
	{
		return (Result)getResultObject();
	}
	
	/**
	 * This is an inner, non-static class, so each instance belongs to an outer invoke item. code
	 * starts at -1 and description at null until they are set.
	 */
	public class Result{
		/**
		 * code 
		 */
		private int code = -1;
		/**
		 * 信息
		 */
		private String description;
		

		public int getCode()
		{
			return code;
		}

		public void setCode(int code)
		{
			this.code = code;
		}

		public String getDescription()
		{
			return description;
		}

		public void setDescription(String description)
		{
			this.description = description;
		}
	}
}
