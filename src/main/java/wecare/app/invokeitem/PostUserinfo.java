/*
 * Updates a user's record by posting to the user's URL a JSON object that carries the Id plus the
 * changed values. Three constructors choose the body: one named field, a password change that
 * includes the old password, or a password alone. They share the same reply handling, which copies
 * Code and Description onto public fields when the reply has a body.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.text.TextUtils;

import org.json.JSONObject;

public class PostUserinfo extends HttpInvokeItem {

    /**
     * keyName is written as the JSON key for data, so the caller chooses which single user field
     * the request changes.
     */
    public PostUserinfo(Guid id, String data, String keyName) {
        final String urlformat = "api/Users/{0}";
        final String url = UrlUtility.format(urlformat, id);

        setRelativeUrl(url);
        setMethod("POST");

        final JsonWriter writer = new JsonWriter();
        writer.beginObject();
        {
            writer.name("Id").value(id);
            writer.name(keyName).value(data);
        }
        writer.endObject();

        setRequestBody(writer.close());
    }

    /**
     * The Integer parameter sets this overload apart from the (Guid, String, String) one; the body
     * sends newpwd as Password and oldpwd as OldPassword.
     */
    public PostUserinfo(Guid id, String oldpwd, String newpwd, Integer sign) {

        final String urlformat = "api/Users/{0}";
        final String url = UrlUtility.format(urlformat, id);

        setRelativeUrl(url);
        setMethod("POST");

        final JsonWriter writer = new JsonWriter();
        writer.beginObject();
        {
            writer.name("Id").value(id);
            writer.name("Password").value(newpwd);
            writer.name("OldPassword").value(oldpwd);
        }
        writer.endObject();

        setRequestBody(writer.close());
    }

    public PostUserinfo(Guid id, String pwd) {

        final String urlformat = "api/Users/{0}";
        final String url = UrlUtility.format(urlformat, id);

        setRelativeUrl(url);
        setMethod("POST");

        final JsonWriter writer = new JsonWriter();
        writer.beginObject();
        {
            writer.name("Id").value(id);
            writer.name("Password").value(pwd);
        }
        writer.endObject();

        setRequestBody(writer.close());
    }

    @Override
    protected Object deserializeResult(String content) throws Exception {
        Object data;

        if (TextUtils.isEmpty(content)) {
            data = super.deserializeResult(content);
        } else {
            final JSONObject json = JsonUtility.parseJsonObject(content);
            code = json.optInt("Code");
            description = json.optString("Description");
            data = super.deserializeResult(content);
        }

        return data;
    }

    /**
     * -2 means no reply body was parsed; a parsed body without Code sets it to 0.
     */
    public int code = -2;
    public String description;

}
