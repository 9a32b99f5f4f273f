/*
 * Requests a captcha for a phone number by POST, passing the number in the query string and no
 * token. It reads the reply's Code into code and its Description into msgs, which default to 0 and
 * an empty string.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import org.json.JSONObject;

public class VerificationInvokeItem extends HttpInvokeItem {
	public VerificationInvokeItem(String phonenumber) {
		setRelativeUrl(UrlUtility.format(
				"/api/Users/SendCaptcha?phoneNumber={0}", phonenumber));
		setMethod("POST");
		setNeedToken(false);
	}

	public class Result {
		public int code;
		public String msgs;
	}

	@Override
	protected Result deserializeResult(String responseText) throws Exception {
		JSONObject jsonObject = new JSONObject(responseText);
		Result result = new Result();
		result.code = jsonObject.optInt("Code");
		result.msgs = jsonObject.optString("Description");
		return result;
	}

	public Result getOutput() {
		return (Result) getResultObject();
	}

}
