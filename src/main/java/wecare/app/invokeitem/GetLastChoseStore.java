/*
 * Fetches the store last chosen for one vehicle with a GET request and turns the body into a
 * StoreInfo that getOutput hands back.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.text.TextUtils;

import org.json.JSONObject;

import wecare.app.datamodel.StoreInfo;

public class GetLastChoseStore extends HttpInvokeItem {
    public GetLastChoseStore(Guid vehicleId) {
        final String urlFormat = "api/Vehicles/{0}/LastChoseStore";
        final String url = UrlUtility.format(urlFormat, vehicleId);

        setRelativeUrl(url);
        setMethod("GET");
    }

    @Override
    protected Object deserializeResult(String result) throws Exception {
        Object data;
        // An empty body or the JSON literal null is mapped to a StoreInfo built from an empty JSON
        // object, so callers get an object rather than null.
        if (TextUtils.isEmpty(result) || result.equals("null")) {
            data = StoreInfo.deserialize(new JSONObject());
        } else {
            JSONObject json = new JSONObject(result);
            data = StoreInfo.deserialize(json);
        }
        return data;
    }

    public StoreInfo getOutput() {
        return (StoreInfo) getResultObject();
    }
}
