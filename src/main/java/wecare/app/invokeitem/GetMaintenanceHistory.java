/*
 * Lists the maintenance records of one vehicle: the constructor puts the vehicle id into the GET
 * URL, deserializeResult turns the JSON array body into MaintenanceDetail items in response order,
 * and getOutput casts the stored result back to that list.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import wecare.app.datamodel.MaintenanceDetail;

public class GetMaintenanceHistory extends HttpInvokeItem {
    public GetMaintenanceHistory(Guid vehicleId) {
        final String urlFormat = "api/Vehicles/{0}/MaintenanceRecords";
        final String url = UrlUtility.format(urlFormat, vehicleId);

        setRelativeUrl(url);
        setMethod("GET");
    }

    @Override
    protected Object deserializeResult(String content) throws Exception {
        ArrayList<MaintenanceDetail> data = new ArrayList<MaintenanceDetail>();

        // The body must be a JSON array; anything else, an empty body included, throws
        // JSONException, which leaves through the method's throws clause.
        JSONArray array = new JSONArray(content);
        int length = array.length();

        for (int i = 0; i < length; ++i) {
            JSONObject json = array.optJSONObject(i);
            MaintenanceDetail item = MaintenanceDetail.deserialize(json);

            data.add(item);
        }

        return data;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<MaintenanceDetail> getOutput() {
        return (ArrayList<MaintenanceDetail>) getResultObject();
    }
}
