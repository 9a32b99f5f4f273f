/*
 * Reports a vehicle's current mileage by posting the km value and the vehicle id as JSON, and
 * reduces the reply to a Result with Code and Description. An empty reply still returns a Result,
 * with no fields set from the body.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.text.TextUtils;

import org.json.JSONObject;

public class PostUpdateMileage extends HttpInvokeItem {
    public PostUpdateMileage(Guid vehicleId, double kilometreValue) {
        final String urlFormat = "api/Vehicles/{0}/UpdateKM";
        final String url = UrlUtility.format(urlFormat, vehicleId);

        setRelativeUrl(url);
        setMethod("POST");

        JsonWriter writer = new JsonWriter();
        {
            writer.beginObject();
            // The key is lowercase km while VehicleId is capitalised; the server receives both
            // names exactly as written.
            writer.name("km").value(kilometreValue);
            writer.name("VehicleId").value(vehicleId);
            writer.endObject();
        }
        setRequestBody(writer.close());
    }

    @Override
    protected Object deserializeResult(String content) throws Exception {
        Result result = new Result();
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
