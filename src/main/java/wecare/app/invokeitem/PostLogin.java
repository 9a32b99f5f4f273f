/*
 * Logs in by posting the phone number and password as a JSON object without a token, and turns the
 * JSON reply into a UserInfo. While deserializing, it also copies the reply's Code and Description
 * onto public fields of this item.
 */
package wecare.app.invokeitem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

import wecare.app.datamodel.UserInfo;

public class PostLogin extends HttpInvokeItem {

    public PostLogin(String username, String password) {
        final String url = "api/users/login";

        setRelativeUrl(url);
        setMethod("POST");

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        {
            writer.name("PhoneNumber").value(username);
            writer.name("Password").value(password);
        }
        writer.endObject();

        setRequestBody(writer.close());
        setNeedToken(false);

    }

    @Override
    protected Object deserializeResult(String content) throws Exception {
        JSONObject json = new JSONObject(content);
        // optInt gives 0 when Code is absent, so code reads 0 both in that case and for an
        // explicit 0.
        code = json.optInt("Code");
        description = json.optString("Description");

        return UserInfo.deserialize(json);
    }

    public UserInfo getOutput() {
        return (UserInfo) getResultObject();
    }

    public class Result extends HttpInvokeItemStandardOutput {
    }

    public int code;
    public String description;
}
