/*
 * Posts a maintenance entry for a user's vehicle: MaintenanceModel.serialize writes the request
 * body, and the reply is reduced to a Result holding Code and Description. No typed getOutput is
 * declared here.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.text.TextUtils;

import org.json.JSONObject;

import wecare.app.datamodel.MaintenanceModel;

public class PostMaintenance extends HttpInvokeItem {
    public PostMaintenance(String userId, Guid vehicleId, MaintenanceModel maintenance) {
        final String urlFormat = "api/Users/{0}/Vehicles/{1}/Maintenance";
        final String url = UrlUtility.format(urlFormat, userId, vehicleId);

        setRelativeUrl(url);
        setMethod("POST");

        JsonWriter jw = new JsonWriter();
        MaintenanceModel.serialize(jw, maintenance);

        setRequestBody(jw.close());
    }

    @Override
    protected Object deserializeResult(String content) throws Exception {
        Result result = new Result();
        // An empty reply still yields a Result, left with whatever values a new Result starts
        // with.
        if (!TextUtils.isEmpty(content)) {
            JSONObject json = JsonUtility.parseJsonObject(content);
            result.code = json.optInt("Code");
            result.description = json.optString("Description");
        }

        return result;
    }

    public class Result extends HttpInvokeItemStandardOutput {
    }
}
