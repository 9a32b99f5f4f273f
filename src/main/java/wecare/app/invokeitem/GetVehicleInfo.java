/*
 * Fetches the vehicles of one user with a GET on a lowercase users/vehicles path and maps the JSON
 * array body to a list of VehicleInfo objects, which getOutput casts back from the stored result.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import java.util.ArrayList;

import org.json.JSONArray;

import wecare.app.datamodel.VehicleInfo;

public class GetVehicleInfo extends HttpInvokeItem {
    public GetVehicleInfo(Guid userId) {
        final String urlFormat = "api/users/{0}/vehicles";
        final String url = UrlUtility.format(urlFormat, userId);

        setRelativeUrl(url);
        setMethod("GET");
    }

    @Override
    protected Object deserializeResult(String content) throws Exception {
        ArrayList<VehicleInfo> data = new ArrayList<VehicleInfo>();

        JSONArray array = new JSONArray(content);
        int length = array.length();

        for (int i = 0; i < length; ++i) {
            // Each element goes straight to VehicleInfo.deserialize; a non-object element reaches
            // it as null from optJSONObject.
            VehicleInfo item = VehicleInfo.deserialize(array.optJSONObject(i));
            data.add(item);
        }

        return data;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<VehicleInfo> getOutput() {
        return (ArrayList<VehicleInfo>) getResultObject();
    }
}
