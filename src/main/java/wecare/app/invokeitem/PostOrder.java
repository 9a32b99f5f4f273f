/*
 * Books a visit at a store by posting the reserved time, user name, phone and plate number as
 * JSON, with the store id both in the URL and in the body. The reply's Code and Description are
 * copied onto public fields before the base deserializer's result is returned.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

public class PostOrder extends HttpInvokeItem {

    public PostOrder(String storeId, String datetime, String userName, String phoneNum, String carNum) {
        final String urlFormat = "/api/Stores/{0}/First";
        final String url = UrlUtility.format(urlFormat, storeId);

        setRelativeUrl(url);
        setMethod("POST");

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        {
            writer.name("Store").value(storeId);
            writer.name("ReservedTime").value(datetime);
            writer.name("UserName").value(userName);
            writer.name("Phone").value(phoneNum);
            writer.name("LicensePlateNumber").value(carNum);
        }
        writer.endObject();

        setRequestBody(writer.close());
    }

    @Override
    protected Object deserializeResult(String content) throws Exception {

        // Unlike PostNewPwd, an empty reply gets no special case here, so new JSONObject throws on
        // it.
        JSONObject json = new JSONObject(content);
        code = json.optInt("Code");
        description = json.optString("Description");

        return super.deserializeResult(content);
    }

    public int code = -2;
    public String description;

}
