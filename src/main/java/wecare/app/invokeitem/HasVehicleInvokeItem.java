/*
 * Asks whether a user has vehicles, sending a GET with a token and reading Code and Description
 * from the JSON object body into a Result.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.text.TextUtils;

import org.json.JSONObject;

public class HasVehicleInvokeItem extends HttpInvokeItem {

    public HasVehicleInvokeItem(String userid) {
        String urlFormat = "api/User/{0}/HasVehicles";
        setRelativeUrl(UrlUtility.format(urlFormat, userid));
        setMethod("GET");
        setNeedToken(true);
    }

    @Override
    protected Result deserializeResult(String content) throws Exception {
        Result result = new Result();
        JSONObject json = new JSONObject(content);
        String code = json.optString("Code");
        // A missing or empty Code becomes -1, while a non-numeric one makes parseInt throw
        // NumberFormatException; for example "0" gives 0.
        if (TextUtils.isEmpty(code)) {
            result.code = -1;
        } else {
            result.code = Integer.parseInt(code);
        }

        result.description = json.optString("Description");
        return result;
    }

    public Result getOutput() {
        return (Result) getResultObject();
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing HasVehicleInvokeItem.
     */
    public class Result {
        public int code;
        public String description;
    }

}
