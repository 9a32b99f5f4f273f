/*
 * Downloads the store list with a GET to a fixed path and maps the JSON array body to StoreInfo
 * objects that getOutput returns.
 */
package wecare.app.invokeitem;

import android.common.http.HttpInvokeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import wecare.app.datamodel.StoreInfo;

public class GetStores extends HttpInvokeItem {

    public GetStores() {
        final String url = "api/stores";

        setRelativeUrl(url);
        setMethod("GET");
        // The request is flagged as sent without a token, the same flag PostLogin sets.
        setNeedToken(false);
    }

    @Override
    protected Object deserializeResult(String content) throws Exception {
        JSONArray array = new JSONArray(content);
        ArrayList<StoreInfo> data = new ArrayList<StoreInfo>();

        if (array != null) {
            // The length is read again on each pass; an empty array gives an empty list.
            for (int i = 0; i < array.length(); ++i) {
                JSONObject json = array.optJSONObject(i);
                StoreInfo info = StoreInfo.deserialize(json);
                data.add(info);
            }
        }

        return data;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<StoreInfo> getOutput() {
        return (ArrayList<StoreInfo>) getResultObject();
    }
}
