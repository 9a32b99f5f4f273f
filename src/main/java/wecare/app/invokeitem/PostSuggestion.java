/*
 * Sends a user's suggestion and contact details as JSON, with the user id both in the URL and in
 * the body. A non-empty reply has its Code and Description copied onto public fields; the base
 * deserializer's result is returned in both branches.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.text.TextUtils;

import org.json.JSONObject;

public class PostSuggestion extends HttpInvokeItem {

    public PostSuggestion(Guid id, String suggestion, String contact) {
        final String urlformat = "api/Users/{0}/Suggestion";
        final String url = UrlUtility.format(urlformat, id);

        setRelativeUrl(url);
        setMethod("POST");

        final JsonWriter writer = new JsonWriter();
        writer.beginObject();
        {
            writer.name("Id").value(id);
            writer.name("Suggestion").value(suggestion);
            // The contact argument goes out under the key Email.
            writer.name("Email").value(contact);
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
     * -2 remains when the reply was empty; a parsed body without Code gives 0.
     */
    public int code = -2;
    public String description;

}
