/*
 * Requests a new access token for a user with a POST that carries a token, and reads Code, Info
 * and AccessToken from the JSON reply into a Result that getOutput returns.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.text.TextUtils;

import org.json.JSONObject;

public class RefreshTokenInvokeItem extends HttpInvokeItem {

    public RefreshTokenInvokeItem(String userid) {
        String urlFormat = "api/Users/{0}/RefreshToken";
        setRelativeUrl(UrlUtility.format(urlFormat, userid));
        setMethod("POST");
        setNeedToken(true);
    }

    @Override
    protected Result deserializeResult(String content) throws Exception {
        Result result = new Result();
        JSONObject json = new JSONObject(content);
        String code = json.optString("Code");
        // An empty or missing Code becomes -1; a non-numeric Code makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(code)) {
            result.code = Integer.parseInt(code);
        } else {
            result.code = -1;
        }

        result.info = json.optString("Info");
        // optString gives an empty string when AccessToken is absent.
        result.accesstoken = json.optString("AccessToken");
        return result;
    }

    public Result getOutput() {
        return (Result) getResultObject();
    }

    public class Result {
        public int code;
        public String info;
        public String accesstoken;
    }

}
