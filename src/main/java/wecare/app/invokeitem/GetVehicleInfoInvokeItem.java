/*
 * Fetches a user's vehicles and builds each VehicleInfoEntity field by field from the JSON array
 * body instead of through a model deserializer. Two nested item lists arrive inside each vehicle,
 * under NeedMaintenanceItems and VehicleMaintenanceItems, and both go through getNeeds as JSON
 * text. getNeeds calls setNormsList for every item to attach its part specifications. The
 * isNeedKeep flag that getNeeds sets is what tells items from the two lists apart once they sit on
 * the entity. getOutput casts the stored result back to the vehicle list.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wecare.app.entity.MainTenanceItemData;
import wecare.app.entity.NormsEntity;
import wecare.app.entity.VehicleInfoEntity;

public class GetVehicleInfoInvokeItem extends HttpInvokeItem {

    public GetVehicleInfoInvokeItem(String userid) {
        String urlFormat = "/api/Users/{0}/Vehicles";
        setRelativeUrl(UrlUtility.format(urlFormat, userid));
        setMethod("GET");
        setNeedToken(true);
    }

    @Override
    protected List<VehicleInfoEntity> deserializeResult(String content) throws Exception {
        List<VehicleInfoEntity> vehicles = new ArrayList<VehicleInfoEntity>();
        JSONArray array = new JSONArray(content);
        int size = array.length();
        for (int i = 0; i < size; i++) {
            // getJSONObject throws if an element is not an object, aborting the whole list,
            // whereas the nested lists below catch their own parse errors.
            JSONObject json = array.getJSONObject(i);
            VehicleInfoEntity vehicle = new VehicleInfoEntity();
            // optString gives an empty string for a missing key, so absent fields become "" rather
            // than null.
            vehicle.VehicleId = json.optString("VehicleId");
            vehicle.LicenseNumber = json.optString("LicenseNumber");
            vehicle.EngineNumber = json.optString("EngineNumber");
            vehicle.Series = json.optString("Series");
            vehicle.ModelVersion = json.optString("ModelVersion");
            vehicle.ModelYear = json.optString("ModelYear");

            vehicle.ManufacturerName = json.optString("ManufacturerName");
            vehicle.ManufacturerCode = json.optString("ManufacturerCode");
            vehicle.BrandName = json.optString("BrandName");
            vehicle.BrandCode = json.optString("BrandCode");
            vehicle.BrandLogUrl = json.optString("BrandLogUrl");
            vehicle.ModelName = json.optString("ModelName");
            vehicle.FuelType = json.optString("FuelType");
            vehicle.FuelClass = json.optString("FuelClass");
            vehicle.DrivingForm = json.optString("DrivingForm");
            vehicle.BodyForm = json.optString("BodyForm");

            vehicle.Vin = json.optString("Vin");
            vehicle.LYId = json.optString("LYId");
            vehicle.KM = json.optString("KM");
            vehicle.TankCapacityL = json.optString("TankCapacityL");
            vehicle.color = json.optString("Color");
            vehicle.TyreSpecFrontM = json.optString("TyreSpecFrontM");
            vehicle.TyreSpecRearM = json.optString("TyreSpecRearM");
            vehicle.TyreSpecSpare = json.optString("TyreSpecSpare");
            vehicle.EngineCapacityML = json.optString("EngineCapacityML");
            vehicle.NeedMaintenanceMonth = json.optString("NeedMaintenanceMonth");
            // Both keys hold arrays; optString turns each into JSON text, which getNeeds parses
            // again, tagging items from the first with isNeedKeep true and from the second with
            // false.
            vehicle.needs = getNeeds(json.optString("NeedMaintenanceItems"), true);
            vehicle.notNeeds = getNeeds(json.optString("VehicleMaintenanceItems"), false);
            // optInt yields 0 when Percent or AlertType is missing or not numeric.
            vehicle.Percent = json.optInt("Percent");
            vehicle.alertType = json.optInt("AlertType");
            vehicle.alertMsgs = json.optString("AlertMessage");
            vehicles.add(vehicle);
        }

        return vehicles;
    }

    /**
     * Parses one nested item list from its JSON text and marks every item with isneed. Empty or
     * missing text gives an empty list; a parse error partway keeps the items built before it and
     * drops the rest, because the exception is caught outside the loop.
     */
    private List<MainTenanceItemData> getNeeds(String data, boolean isneed) {

        List<MainTenanceItemData> mainTenanceItemDatas = new ArrayList<MainTenanceItemData>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                int size = array.length();
                for (int j = 0; j < size; j++) {
                    // getJSONObject throws on a non-object element, which ends the loop through
                    // the catch below.
                    JSONObject object = array.getJSONObject(j);
                    MainTenanceItemData mainTenanceItemData = new MainTenanceItemData();
                    mainTenanceItemData.isNeedKeep = isneed;
                    mainTenanceItemData.CategoryCode = object.optString("CategoryCode");
                    mainTenanceItemData.Name = object.optString("Name");
                    mainTenanceItemData.MaintenanceCode = object.optString("MaintenanceCode");
                    mainTenanceItemData.TypeCode = object.optString("TypeCode");
                    mainTenanceItemData.TypeName = object.optString("TypeName");
                    mainTenanceItemData.LastDate = object.optString("LastDate");
                    mainTenanceItemData.LastKM = object.optString("LastKM");
                    mainTenanceItemData.PartName = object.optString("PartName");

                    mainTenanceItemData.PartBrand = object.optString("PartBrand");
                    mainTenanceItemData.NextDate = object.optString("NextDate");
                    mainTenanceItemData.NextKM = object.optString("NextKM");
                    mainTenanceItemData.IsEstimated = object.optBoolean("IsEstimated");

                    mainTenanceItemData.CycleKm = object.optString("CycleKM");
                    mainTenanceItemData.CycleMonth = object.optString("CycleMonth");

                    mainTenanceItemData.TipImgUrl = object.optString("TipImgUrl");
                    mainTenanceItemData.TipUrl = object.optString("TipUrl");
                    mainTenanceItemData.IsOriginal = object.optString("IsOriginal");
                    mainTenanceItemData.CycleActionDesc = object.optString("CycleActionDesc");
                    // Part specifications also arrive as nested JSON text and are attached before
                    // the item is added to the list.
                    setNormsList(mainTenanceItemData, object.optString("VimPartSpecDatas"));
                    mainTenanceItemDatas.add(mainTenanceItemData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return mainTenanceItemDatas;
    }

    /**
     * Always assigns normsList, even when parsing fails, so the field holds an empty or partial
     * list rather than null. Empty text, such as the empty string from a missing key, makes the
     * JSONArray constructor throw, and the catch leaves the list empty.
     */
    private void setNormsList(MainTenanceItemData itemData, String data) {
        ArrayList<NormsEntity> normsList = new ArrayList<NormsEntity>();
        try {
            JSONArray array = new JSONArray(data);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = array.optJSONObject(i);
                NormsEntity entity = new NormsEntity();
                entity.setSpecNameCN(json.optString("SpecNameCN"));
                entity.setSpecValue(json.optString("SpecValue"));
                normsList.add(entity);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        itemData.normsList = normsList;
    }

    @SuppressWarnings("unchecked")
    public List<VehicleInfoEntity> getOutput() {
        return (List<VehicleInfoEntity>) getResultObject();
    }

}
