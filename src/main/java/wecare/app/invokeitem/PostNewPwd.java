/*
 * Resets a forgotten password by posting the phone number, captcha code and new password as JSON.
 * When the reply has a body, its Code and Description are copied onto public fields before the
 * base deserializer runs; the base result is returned either way.
 */
package wecare.app.invokeitem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.text.TextUtils;

import org.json.JSONObject;

public class PostNewPwd extends HttpInvokeItem {

    public PostNewPwd(String phoneNum, String code, String newPwd) {
        final String url = "api/Users/ForgetPassword";

        setRelativeUrl(url);
        setMethod("POST");

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        {
            writer.name("PhoneNumber").value(phoneNum);
            writer.name("CaptchaCode").value(code);
            writer.name("NewPassword").value(newPwd);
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
            JSONObject json = JsonUtility.parseJsonObject(content);
            code = json.optInt("Code");
            description = json.optString("Description");
            data = super.deserializeResult(content);
        }

        return data;
    }

    /**
     * Starts at -2, so an empty reply, which leaves it unchanged, can be told apart from a parsed
     * one; a body without Code sets it to 0.
     */
    public int code = -2;
    public String description;
}
