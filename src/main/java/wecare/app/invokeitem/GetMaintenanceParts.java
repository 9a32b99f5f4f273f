/*
 * Lists maintenance parts for one vehicle within one part category, with the vehicle id placed at
 * {0} and the category id at {1} of the GET URL. The JSON array body becomes a
 * MaintenancePartsInfo list that getOutput casts back from the stored result.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import wecare.app.datamodel.MaintenancePartsInfo;

public class GetMaintenanceParts extends HttpInvokeItem {
    public GetMaintenanceParts(Guid vehicleId, Guid partCategoryId) {
        final String urlFormat = "api/Vehicles/{0}/PartCategories/{1}/MaintenanceParts";
        final String url = UrlUtility.format(urlFormat, vehicleId, partCategoryId);

        setRelativeUrl(url);
        setMethod("GET");
    }

    @Override
    protected Object deserializeResult(String content) throws Exception {
        ArrayList<MaintenancePartsInfo> data = new ArrayList<MaintenancePartsInfo>();

        JSONArray array = new JSONArray(content);
        int length = array.length();

        for (int i = 0; i < length; ++i) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed on to MaintenancePartsInfo.deserialize as it is.
            JSONObject json = array.optJSONObject(i);
            MaintenancePartsInfo item = MaintenancePartsInfo.deserialize(json);

            data.add(item);
        }

        return data;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<MaintenancePartsInfo> getOutput() {
        return (ArrayList<MaintenancePartsInfo>) getResultObject();
    }
}
