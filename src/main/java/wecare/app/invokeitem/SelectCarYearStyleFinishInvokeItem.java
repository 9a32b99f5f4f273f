/*
 * Fetches the full specification of one vehicle model by its LYId with an authenticated GET and
 * turns the JSON reply into a VehicleModelData. deserializeResult copies each top-level field by
 * name, then passes the same root object to getVehicleBrandData and getManufacturerData. Those two
 * helpers re-parse the nested brand and manufacturer values from their text form. getOutput casts
 * the base class's result object to VehicleModelData, the type deserializeResult builds.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import org.json.JSONException;
import org.json.JSONObject;

import wecare.app.entity.ManufacturerData;
import wecare.app.entity.VehicleBrandData;
import wecare.app.entity.VehicleModelData;

public class SelectCarYearStyleFinishInvokeItem extends HttpInvokeItem{

	/**
	 * UrlUtility.format puts lyId into the {0} slot of the path. No request body is set, and the
	 * request is marked as needing a token.
	 */
	public SelectCarYearStyleFinishInvokeItem(String lyId){
		setRelativeUrl(UrlUtility.format("/api/Vehicles/LYId/{0}", lyId));
		setMethod("GET");
		setNeedToken(true);
	}
	
	/**
	 * A reply that is not a JSON object makes the JSONObject constructor throw, and that fails the
	 * whole call. The scalar fields use optString, so a missing key gives an empty string instead
	 * of an error. A numeric value arrives as its text, so a body length of 4500 is stored as
	 * "4500". The nested brand and manufacturer parts are read last, and their parse errors are
	 * caught inside the helpers.
	 */
	@Override
	protected VehicleModelData deserializeResult(String responseText)
			throws Exception {
		VehicleModelData modelData = new VehicleModelData();
		JSONObject obj = new JSONObject(responseText);
		// WVMId is the one top-level field converted from text, through Guid.parse; every other
		// scalar field is stored as the string optString returns.
		modelData.WVMId = Guid.parse(obj.optString("WVMId"));
		modelData.LYId = obj.optString("LYId");
		modelData.Category = obj.optString("Category");
		modelData.Serie = obj.optString("Serie");
		modelData.ModelName = obj.optString("ModelName");
		modelData.ModelVersion = obj.optString("ModelVersion");
		modelData.ModelYear = obj.optString("ModelYear");
		modelData.Emission = obj.optString("Emission");
		modelData.CarType = obj.optString("CarType");
		modelData.CarClass = obj.optString("CarClass");
		modelData.PriceReference = obj.optString("PriceReference");
		modelData.YearStartSelling = obj.optString("YearStartSelling");
		modelData.MonthStartSelling = obj.optString("MonthStartSelling");
		modelData.YearStartProduction = obj.optString("YearStartProduction");
		modelData.YearShutProduction = obj.optString("YearShutProduction");
		modelData.MIITCode = obj.optString("MIITCode");
		modelData.EngineCode = obj.optString("EngineCode");
		modelData.PlatformCode = obj.optString("PlatformCode");
		modelData.ProductionStatus = obj.optString("ProductionStatus");
		modelData.NationOrigin = obj.optString("NationOrigin");
		modelData.ProductionType = obj.optString("ProductionType");
		modelData.EngineCapacityML = obj.optString("EngineCapacityML");
		modelData.EngineCapacityL = obj.optString("EngineCapacityL");
		modelData.TurboType = obj.optString("TurboType");
		modelData.FuelType = obj.optString("FuelType");
		modelData.FuelClass = obj.optString("FuelClass");
		modelData.MaxOutputHP = obj.optString("MaxOutputHP");
		modelData.MaxOutputKW = obj.optString("MaxOutputKW");
		modelData.MaxOutputRPM = obj.optString("MaxOutputRPM");
		modelData.MaxTorqueNM = obj.optString("MaxTorqueNM");
		modelData.MaxTorqueRPM = obj.optString("MaxTorqueRPM");
		modelData.EngineForm = obj.optString("EngineForm");
		modelData.EngineCylinders = obj.optString("EngineCylinders");
		modelData.EngineCylinderValves = obj.optString("EngineCylinderValves");
		modelData.CompressionRatio = obj.optString("CompressionRatio");
		modelData.EngineFuelSupply = obj.optString("EngineFuelSupply");
		modelData.FuelConsumptionCombinedL = obj.optString("FuelConsumptionCombinedL");
		modelData.FuelConsumptionUrbanL = obj.optString("FuelConsumptionUrbanL");
		modelData.FuelConsumptionExtraUrbanL = obj.optString("FuelConsumptionExtraUrbanL");
		modelData.AccelerationSeconds = obj.optString("AccelerationSeconds");
		modelData.TopSpeedKPH = obj.optString("TopSpeedKPH");
		modelData.TransmissionType = obj.optString("TransmissionType");
		modelData.TransmissionDesc = obj.optString("TransmissionDesc");
		modelData.TransmissionGears = obj.optString("TransmissionGears");
		modelData.BrakeFront = obj.optString("BrakeFront");
		modelData.BrakeRear = obj.optString("BrakeRear");
		modelData.SuspensionFront = obj.optString("SuspensionFront");
		modelData.SuspensionRear = obj.optString("SuspensionRear");
		modelData.SteeringType = obj.optString("SteeringType");
		modelData.SteeringPowerType = obj.optString("SteeringPowerType");
		modelData.GroundClearanceMM = obj.optString("GroundClearanceMM");
		modelData.MinimumTurningRadiusM = obj.optString("MinimumTurningRadiusM");
		modelData.EnginePosition = obj.optString("EnginePosition");
		modelData.DrivingWheel = obj.optString("DrivingWheel");
		modelData.DrivingForm = obj.optString("DrivingForm");
		modelData.BodyForm = obj.optString("BodyForm");
		modelData.BodyLengthMM = obj.optString("BodyLengthMM");
		modelData.BodyWidthMM = obj.optString("BodyWidthMM");
		modelData.BodyHeightMM = obj.optString("BodyHeightMM");
		modelData.WheelbaseMM = obj.optString("WheelbaseMM");
		modelData.WheelspanFrontMM = obj.optString("WheelspanFrontMM");
		modelData.WheelspanRearMM = obj.optString("WheelspanRearMM");
		modelData.WeightKG = obj.optString("WeightKG");
		modelData.CarryingCapacityKG = obj.optString("CarryingCapacityKG");
		modelData.TankCapacityL = obj.optString("TankCapacityL");
		modelData.TrunkCapacityL = obj.optString("TrunkCapacityL");
		modelData.Doors = obj.optString("Doors");
		modelData.Seats = obj.optString("Seats");
		modelData.TyreSpecFront = obj.optString("TyreSpecFront");
		modelData.TyreSpecRear = obj.optString("TyreSpecRear");
		modelData.WheelhubSpecFront = obj.optString("WheelhubSpecFront");
		modelData.WheelhubSpecRear = obj.optString("WheelhubSpecRear");
		modelData.WheelRimMaterial = obj.optString("WheelRimMaterial");
		modelData.TyreSpecSpare = obj.optString("TyreSpecSpare");
		modelData.HeadlightXenon = obj.optString("HeadlightXenon");
		modelData.HeadlightLED = obj.optString("HeadlightLED");
		modelData.FoglightFront = obj.optString("FoglightFront");
		// The nested objects are not read with optJSONObject. Each helper gets the root object and
		// re-parses the nested value from the JSON text that optString returns for it.
		modelData.vehicleBrandData = getVehicleBrandData(obj);
		modelData.manufacturerData = getManufacturerData(obj);
		
		return modelData;
	}
	
	
	/**
	 * optString turns the nested ManufacturerData object into its JSON text, and that text is
	 * parsed again here. If the key is missing or null, or its value is not an object, the
	 * JSONObject constructor throws JSONException. The exception is caught and logged, and a
	 * ManufacturerData with none of its setters called is returned. A bad nested part therefore
	 * never fails the whole reply.
	 */
	private ManufacturerData getManufacturerData(JSONObject obj){
		ManufacturerData manufacturerData = new ManufacturerData();
		String data = obj.optString("ManufacturerData");
		JSONObject manufacturerObj = null;
		try {
			manufacturerObj = new JSONObject(data);
			manufacturerData.setName(manufacturerObj.optString("Name"));
			manufacturerData.setCode(manufacturerObj.optString("Code"));
			manufacturerData.setDescription(manufacturerObj.optString("Description"));
		} catch (JSONException e) {
			// Swallowing the exception is what lets deserializeResult finish, so callers must cope
			// with a manufacturer whose name, code and description were never set.
			e.printStackTrace();
		}
		
		return manufacturerData;
	}
	
	/**
	 * Works the same way as getManufacturerData, on the VehicleBrandData key. The logo address is
	 * read from the key LogUrl and stored through setLogourl.
	 */
	private VehicleBrandData getVehicleBrandData(JSONObject obj){
		VehicleBrandData vehicleBrandData = new VehicleBrandData();
		String data = obj.optString("VehicleBrandData");
		JSONObject brandObj = null;
		try {
			brandObj = new JSONObject(data);
			vehicleBrandData.setCode(brandObj.optString("Code"));
			vehicleBrandData.setDescription(brandObj.optString("Description"));
			vehicleBrandData.setLogourl(brandObj.optString("LogUrl"));
			vehicleBrandData.setName(brandObj.optString("Name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return vehicleBrandData;
	}
	
	
	/**
	 * The cast matches the VehicleModelData that deserializeResult returns. It throws
	 * ClassCastException if the stored result is of any other type.
	 */
	public VehicleModelData getOutput(){
		return (VehicleModelData)getResultObject();
	}
	
}
