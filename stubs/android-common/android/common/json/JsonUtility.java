// Replacement for the maker's android.common library: JSON reading helpers over org.json.
package android.common.json;

import android.common.Guid;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtility {
    public static JSONObject parseJsonObject(String text) throws JSONException {
        return new JSONObject(text);
    }

    /** The key's value as a Guid; missing, null or malformed gives Guid.empty. */
    public static Guid optGuid(JSONObject json, String key) {
        return Guid.parse(json.isNull(key) ? null : json.optString(key));
    }
}
