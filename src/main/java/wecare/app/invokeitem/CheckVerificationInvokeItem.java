/*
 * Checks a phone number and captcha by POST without a token and turns the JSON reply into a
 * UserInfo through UserInfo.deserialize. getOutput returns that UserInfo after the call.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import org.json.JSONObject;

import wecare.app.datamodel.UserInfo;

/**
 * 顾问绑定验证
 * @category class
 */
public class CheckVerificationInvokeItem extends HttpInvokeItem
{
	
	public CheckVerificationInvokeItem(String account,String verificationCode)
	{
		String uriPath = "/api/Users/VerifyCaptcha?phoneNumber={0}&captcha={1}";
		// The account and the code fill the query slots {0} and {1}.
		uriPath = UrlUtility.format(uriPath,account,verificationCode);
		setRelativeUrl(uriPath);
		setMethod("POST");
		setNeedToken(false);
	}
	
	@Override
	protected UserInfo deserializeResult(String responseBody) throws Exception
	{
		JSONObject jobject = new JSONObject(responseBody);
		return UserInfo.deserialize(jobject);
	}
	
	
	public UserInfo getOutput(){
		return (UserInfo)getResultObject();
	}
}
