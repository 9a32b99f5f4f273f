/*
 * Requests a captcha for a phone number by GET, or verifies one with the second constructor. The
 * reply's code and description are recorded on public fields, while the stored result is left to
 * the base class.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonUtility;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 顾问获取验证
 */
public class GetCaptcha extends HttpInvokeItem
{
	
	public String description;
	/**
	 * code stays -2 until a non-empty reply is parsed, so -2 means no reply body was read. A
	 * parsed reply without "Code" sets it to 0.
	 */
	public int code = -2;

	public GetCaptcha(String account)
	{
		String basePath = "api/users/SendCaptcha?phoneNumber={0}";
		basePath = UrlUtility.format(basePath, account);
		setRelativeUrl(basePath);
		setMethod("GET");
	}

	public GetCaptcha(String account,String verificationCode)
	{
		String basePath = "api/Users/VerifyCaptcha?phoneNumber={0}&captcha={1}";
		basePath = UrlUtility.format(basePath, account, verificationCode);
		this.setRelativeUrl(basePath);
		this.setMethod("GET");
	}
	
	@Override
	protected Object deserializeResult(String responseBody) throws Exception
	{
		if(TextUtils.isEmpty(responseBody)){
			return super.deserializeResult(responseBody);
		}
		JSONObject jo = JsonUtility.parseJsonObject(responseBody);
		code = jo.optInt("Code");
		description = jo.optString("Description");
		
		return super.deserializeResult(responseBody);
	}
	

}
