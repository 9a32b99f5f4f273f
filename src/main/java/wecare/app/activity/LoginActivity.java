/*
 * Runs a phone-number login with a one-time code: the user enters a number, requests a code, types
 * it, accepts the service agreement and logs in. A code request starts a 60-second countdown on
 * the send-code view, and a send failure, a login attempt or onPause cancels it. A successful
 * check stores the access token, mobile and a user id taken from the token in preferences and in
 * the local database. It then fetches the full profile and asks whether the user owns a vehicle,
 * and that answer decides whether the home screen or the car-series picker opens.
 */
package wecare.app.activity;

import android.common.Guid;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.UserInfo;
import wecare.app.invokeitem.CheckVerificationInvokeItem;
import wecare.app.invokeitem.HasVehicleInvokeItem;
import wecare.app.invokeitem.PostLogin;
import wecare.app.invokeitem.VerificationInvokeItem;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	private TextView showVersion;
	private CheckBox isReadProtocalCB;
	private TextView userRegistProtocalLink;
	private EditText userNameEt;
	private EditText passwordEt;
	private Button loginBtn;
	private TextView switchBtn;
	private TextView code;
	/**
	 * Countdown shared by requestCode, verifyCode and onPause; while it ticks, the send-code view
	 * stays disabled.
	 */
	private MyCounter counter;
	
	/**
	 * Countdown length in milliseconds; with COUNT_INTERVAL at 1000 the label counts down from
	 * about 60, one step per second.
	 */
	public long COUNT_TOTAL_TIME = 60000;
	public long COUNT_INTERVAL = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		
		
		// Adds this screen to the app-wide activity list, which other screens walk to finish every
		// listed activity at once.
		WeCareApplication.activities.add(this);
		
		getActionBar().hide();
		findViewById(R.id.login_btn).setOnClickListener(this);
		userNameEt = (EditText)findViewById(R.id.edit_phone);
		// Pre-fills the phone field with the mobile saved by an earlier successful login and puts
		// the cursor at its end.
		String usernameString = DirectoryConfiguration.getMobile(this);
		if (!TextUtils.isEmpty(usernameString))
		{
			userNameEt.setText(usernameString);
			userNameEt.setSelection(usernameString.length());

		}

		passwordEt = (EditText)findViewById(R.id.edit_code);
		code = (TextView)findViewById(R.id.send_code);
		showVersion = (TextView)findViewById(R.id.show_version);

		loginBtn = (Button)findViewById(R.id.login_btn);
		switchBtn = (TextView)findViewById(R.id.switch_btn);

		loginBtn.setOnClickListener(this);
		switchBtn.setOnClickListener(this);
		code.setOnClickListener(this);

		// Created once and reused, so each start() on a code request restarts the same timer.
		counter = new MyCounter(COUNT_TOTAL_TIME, COUNT_INTERVAL);
		
		isReadProtocalCB = (CheckBox)findViewById(R.id.is_read_protocal);
		userRegistProtocalLink = (TextView)findViewById(R.id.user_regist_protocal_link);
		userRegistProtocalLink.setOnClickListener(this);
		getVersion();
	}
	
	private void getVersion()
	{
		try {
			// Reads the version name of the wecare.app package; if that package is not found, the
			// label is left empty.
			String versionName = getPackageManager().getPackageInfo("wecare.app", PackageManager.GET_ACTIVITIES).versionName;
			showVersion.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			showVersion.setText("");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the send-code view on every return, because onPause cancels the countdown and
		// its onFinish then never runs to restore the view.
		code.setEnabled(true);
		code.setText(getResources().getText(R.string.send_yanzheng_code));
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.send_code:
			requestCode();
			break;
		case R.id.login_btn:
			responseToLogin();
			// The event is logged after responseToLogin returns, so it is counted even when
			// validation stops the login.
			MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_Button3));
			break;
		case R.id.switch_btn:
			break;
		case R.id.user_regist_protocal_link:
			//用户服务协议显示
			Intent intent = new Intent(this, LegalActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks for a non-empty number and a network connection, then starts the countdown before
	 * sending, so the view is disabled at once.
	 */
	private void requestCode()
	{
		String phoneNumber = userNameEt.getText().toString();
		
		if (TextUtils.isEmpty(phoneNumber))
		{
			Toast.makeText(this, getString(R.string.please_input_phone_number), Toast.LENGTH_SHORT).show();
		}
		else if(!CheckNetworkUtil.isConnect(this))
		{
			Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
		}
		else
		{
			counter.start();
			LoadingView.show(this, this);
			VerificationInvokeItem item = new VerificationInvokeItem(phoneNumber);
			WeCareApplication.getBlueOfficeEngineInstance()
					.invokeAsync(item, 3, true, new HttpEngineCallback()
					{
				@Override
				public void handleSuccess(HttpInvokeItem item,
						boolean isCache) {
					LoadingView.dismiss();
					// On success the server's message is shown, and the countdown keeps running,
					// so no new code can be requested until it ends.
					VerificationInvokeItem.Result result = ((VerificationInvokeItem)item).getOutput();
					Toast.makeText(LoginActivity.this, result.msgs, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void handleFailure(HttpInvokeItem item, boolean isCache) 
				{
					LoadingView.dismiss();
					// On failure the view is restored and the countdown stopped at once, so the
					// user can retry without waiting.
					code.setText(getResources().getText(R.string.resend_code));
					code.setEnabled(true);
					Toast.makeText(LoginActivity.this, getString(R.string.send_failed), Toast.LENGTH_SHORT).show();
					if (counter != null)
					{
						counter.cancel();
					}
				}
			});
		}
	}
	
	private class MyCounter extends CountDownTimer
	{
		public MyCounter(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
			if (LoginActivity.this.code != null)
			{
				LoginActivity.this.code.setEnabled(false);
				// Integer division gives the whole seconds left, e.g. 42500 / 1000 = 42.
				LoginActivity.this.code.setText(getString(R.string.show_time_string, millisUntilFinished/COUNT_INTERVAL));
			}
		}

		@Override
		public void onFinish() 
		{
			if (LoginActivity.this.code != null)
			{
				// Once the full time has passed, the label becomes a resend prompt and taps are
				// accepted again.
				LoginActivity.this.code.setText(getResources().getText(R.string.resend_code));
				LoginActivity.this.code.setEnabled(true);
			}
		}
	}
	
	/**
	 * 处理登陆相关
	 */
	private void responseToLogin()
	{
		// Hides the keyboard from both fields before any check runs.
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(userNameEt.getWindowToken(), 0);
		inputmanger.hideSoftInputFromWindow(passwordEt.getWindowToken(), 0);

		// Checks run in the order network, phone, code, then agreement checkbox, and only the
		// first that fails is reported.
		if (!CheckNetworkUtil.isConnect(this))
		{
			Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
		}
		else
		{
			String telPhoneNumber = userNameEt.getText().toString();
			if (TextUtils.isEmpty(telPhoneNumber))
			{
				Toast.makeText(this, R.string.please_input_phone_number, Toast.LENGTH_SHORT).show();
			}
			else
			{
				String password = passwordEt.getText().toString();
				if (TextUtils.isEmpty(password))
				{
					Toast.makeText(this, R.string.please_input_code, Toast.LENGTH_SHORT).show();
				}
				else if(!isReadProtocalCB.isChecked())
				{
					Toast.makeText(this, R.string.please_comfirm_user_protocal, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The loading overlay shown here stays up across verifyCode and
					// checkHasVehicle and is dismissed by whichever step ends the chain.
					LoadingView.show(this, LoginActivity.this);
					verifyCode(telPhoneNumber, password);
				}
			}
		}
	}
	
	private void verifyCode(final String telPhoneNumber, String password)
	{
		// Stops the countdown and re-enables the send-code view as soon as a code is submitted.
		if (counter != null)
		{
			counter.cancel();
			code.setText(getResources().getText(R.string.resend_code));
			code.setEnabled(true);
		}

		CheckVerificationInvokeItem item = new CheckVerificationInvokeItem(telPhoneNumber, password);
		WeCareApplication.getBlueOfficeEngineInstance()
				.invokeAsync(item, 3, true, new HttpEngineCallback() {

					@Override
					public void handleSuccess(HttpInvokeItem item,
							boolean isCache) {
						UserInfo result = ((CheckVerificationInvokeItem)item).getOutput();
						
						if (result != null)
						{
							int code = Integer.parseInt(result.getCode());
							String info = result.getInfo();
							final String accessToken = result.getAccessToken();
							// The mobile is set on the result because this object is saved as the
							// stored user record.
							result.setMobile(telPhoneNumber);
							// Code 0 is success and any other code shows the server's message.
							if (code == 0)
							{
								if (!TextUtils.isEmpty(accessToken))
								{
									// The user id is the token text before its first hyphen, e.g.
									// a token "<id>-<rest>" gives "<id>", which Guid.parse then
									// reads.
									String userId = accessToken.substring(0, accessToken.indexOf("-"));
									
									result.setUserId(Guid.parse(userId));
									DirectoryConfiguration.setAccessToken(LoginActivity.this, accessToken);
									DirectoryConfiguration.setMobile(LoginActivity.this, telPhoneNumber);
									DirectoryConfiguration.setUserId(LoginActivity.this, result.getUserId().toString());  
									// The verify result is saved first, and getUserInfo later
									// replaces it with the full profile when that reply arrives,
									// because saveUserInfo empties the table before each save.
									saveUserInfo(result);
									// getUserInfo and checkHasVehicle are sent one after the
									// other, with no ordering between their replies.
									getUserInfo(telPhoneNumber);
									checkHasVehicle(result.getUserId(), result);
								}
								else {
									// An empty token with code 0 only closes the overlay and shows
									// no message.
									LoadingView.dismiss();
								}
							}
							else
							{
								LoadingView.dismiss();
								Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();
							}
							
						}
						else
						{
							LoadingView.dismiss();
						}
					}

					@Override
					public void handleFailure(HttpInvokeItem item,
							boolean isCache) {
						LoadingView.dismiss();
						Toast.makeText(LoginActivity.this, R.string.verify_failed, Toast.LENGTH_SHORT).show();
					}
				});
	} 
	
	
	/**
	 * 获取userinfo
	 */
	private void getUserInfo(final String mobileNo)
	{
		// Sends the mobile with an empty second argument; a failure is ignored, which leaves the
		// record saved by verifyCode in place.
		PostLogin postLogin=new PostLogin(mobileNo,"");	
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(postLogin, 3, true, new HttpEngineCallback()
		{	
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache)
			{

				UserInfo userInfo = ((PostLogin) item).getOutput();
				
				// Stores the profile name in preferences and replaces the stored user record with
				// this fuller one.
				DirectoryConfiguration.setUserName(LoginActivity.this, userInfo.getName());
				saveUserInfo(userInfo);
			}
			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache){

			}
		});
	}
    
	/**
	 * 检查用户是否已有车辆
	 */
	private void checkHasVehicle(Guid userId, final UserInfo userInfo)
	{
        final HasVehicleInvokeItem item = new HasVehicleInvokeItem(userId.toString());
        
        WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true,new HttpEngineCallback()
        {
			@Override
			public void handleSuccess(HttpInvokeItem invokeItem, boolean isCache) 
			{
				HasVehicleInvokeItem.Result result = ((HasVehicleInvokeItem)invokeItem).getOutput();
				// Code 0 means a vehicle exists and opens home with the verify result; any other
				// code sends the user to pick a car series, and this screen finishes either way.
				if (result.code == 0) 
				{
					//已有车辆
					goHome(userInfo);
				}
				else 
				{
					//没有车辆，去选择车系
					Intent intent = new Intent(LoginActivity.this,SelectCarCategoryActivity.class);
	                startActivity(intent);	
	                LoginActivity.this.finish();
				}
				// The overlay is dismissed after navigation has started.
				LoadingView.dismiss();
			}
			
			@Override
			public void handleFailure(HttpInvokeItem invokeItem, boolean isCache)
			{
				LoadingView.dismiss();
			}
		});
	}	
	
	/**
	 * Keeps one UserInfo row: the table is emptied, then the new record is saved. A DbException is
	 * only printed, and the handle is closed in every case.
	 */
	private void saveUserInfo(UserInfo userInfo)
	{
		DbUtils db = DbUtils.create(this);
		
		try {
			db.configAllowTransaction(true);
			db.configDebug(true);
			db.deleteAll(UserInfo.class);
			db.saveOrUpdate(userInfo);

		} catch (DbException e) {
			e.printStackTrace();
		} finally
		{
			db.close();	
		}		
	}
	
	//已有车辆时进入首页
	private void goHome(UserInfo userInfo) 
	{
		Intent intent = new Intent(this, HomeFragmentActivity.class);
		Bundle bundle = new Bundle();
		// The user record travels to the home screen as a Parcelable under the key UserInfo.
		bundle.putParcelable("UserInfo", userInfo);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops the countdown whenever the screen leaves the foreground; onResume resets the
		// send-code view.
		if (counter != null) {
			counter.cancel();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		// A touch that reaches the activity hides the keyboard from the focused view, and the
		// event is then passed on unchanged.
		View focus = getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(),    
			                //Hide IME，先隐藏键盘
			                InputMethodManager.HIDE_NOT_ALWAYS);    
		}
		
		return super.onTouchEvent(event);
	}
	
}
