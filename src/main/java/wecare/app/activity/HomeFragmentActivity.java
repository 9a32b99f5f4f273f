/*
 * Hosts the app's main screen: four fragments (home, book, record, setting) in a ViewPager, with
 * four bottom-bar layouts kept in step with the visible page. On creation it starts an
 * access-token refresh and a version check against server settings. The version check writes the
 * server values through DirectoryConfiguration and may open a non-cancelable upgrade dialog. That
 * callback, popDialog and onResume share lastVersion, isForce and dialog, so a forced upgrade
 * dialog that still exists but is not showing is shown again on resume. onResume also refills
 * maintenanceModel from the stored UserInfo, falling back to DirectoryConfiguration values.
 */
package wecare.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.common.Guid;
import android.common.SystemUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.common.log.Logger;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.ViewPagerAdapter;
import wecare.app.datamodel.MaintenanceModel;
import wecare.app.datamodel.UserInfo;
import wecare.app.fragment.BookFragment;
import wecare.app.fragment.HomeFragment;
import wecare.app.fragment.RecordFragment;
import wecare.app.fragment.SettingFragment;
import wecare.app.invokeitem.AppCorporationSettings;
import wecare.app.invokeitem.RefreshTokenInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.utils.DisplayUtil;

public class HomeFragmentActivity extends BaseActivity {

	private ViewPagerAdapter adapter;
	private LinearLayout homeParent, bookParent, recordParent, settingParent;
	private ArrayList<Fragment> list;
	public ViewPager viewPager;
	public BookFragment bookFragment;
	public HomeFragment homeFragment;
	/**
	 * Set in onCreate, so it refers to the most recently created instance and gives other code
	 * static access to the pager and fragments.
	 */
	public static HomeFragmentActivity instance;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, the minimum gap between two optional upgrade checks.
	 */
	public static final long OneDayMills = 24 * 60 * 60 * 1000;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast, because the current time minus 0 is far above 1000.
	 */
	private long firstTime = 0;
	/**
	 * Upgrade dialog built by popDialog; either dialog button sets it back to null.
	 */
	private Dialog dialog;
	/**
	 * Server settings from the last successful version check, kept so onResume can rebuild the
	 * dialog.
	 */
	private AppCorporationSettings.AppCorporationSettingsResult lastVersion;
	/**
	 * True when the installed version is below the allowed version; it makes the cancel button
	 * finish this activity.
	 */
	private boolean isForce;
	
	/**
	 * Refilled on every onResume with user id, phone number and name.
	 */
	public MaintenanceModel maintenanceModel = new MaintenanceModel();
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		this.getActionBar().hide();
		setContentView(R.layout.activity_home_fragment);
		init();

		// Runs after init so the pager and tab views exist before any dialog can appear.
		checkAppNewVersionInvalid();
	}

	private void init() {
		DirectoryConfiguration.setHasVehicle(this, true);
		refreshAceessToken(DirectoryConfiguration.getUserId(this));

		viewPager = (ViewPager) findViewById(R.id.slash_view_pager);
		// A limit of 4 with only four pages keeps every fragment alive while swiping, so none is
		// rebuilt when its page returns.
		viewPager.setOffscreenPageLimit(4);
		homeParent = (LinearLayout) findViewById(R.id.home_parent);
		bookParent = (LinearLayout) findViewById(R.id.book_parent);
		recordParent = (LinearLayout) findViewById(R.id.record_parent);
		settingParent = (LinearLayout) findViewById(R.id.setting_parent);

		list = new ArrayList<Fragment>();
		homeFragment = new HomeFragment();
		bookFragment = new BookFragment();
		RecordFragment recordFragment = new RecordFragment();
		SettingFragment settingFragment = new SettingFragment();

		// The order of adds fixes page indexes 0 to 3, which setBtnSelected and the four tab
		// listeners rely on.
		list.add(homeFragment);
		list.add(bookFragment);
		list.add(recordFragment);
		list.add(settingFragment);
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// The page listener is attached only later in setListener, so the tab state for page 0 is
		// set by hand here.
		homeParent.setSelected(true);

		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 友盟统计
		MobclickAgent.onResume(this);
	
		//获取保存在数据库中的用户信息
		getUserInfo();
		
	    // Each of the three fields falls back to the DirectoryConfiguration value when the stored
	    // one is empty or the literal text "null"; for example a stored name of "null" is replaced
	    // by getUserName.
	    if (TextUtils.isEmpty(userInfo.getUserId().toString()) || "null".equals(userInfo.getUserId().toString())) {
			maintenanceModel.setUserId(Guid.parse(DirectoryConfiguration.getUserId(this)));
		} else {
			maintenanceModel.setUserId(userInfo.getUserId());
		} 
		if (TextUtils.isEmpty(userInfo.getMobile())
				|| "null".equals(userInfo.getMobile())) {
			maintenanceModel.setPhoneNumber(DirectoryConfiguration.getMobile(this));
		} else {
			maintenanceModel.setPhoneNumber(userInfo.getMobile());
		} 
		if (TextUtils.isEmpty(userInfo.getName()) || "null".equals(userInfo.getName())) {
			maintenanceModel.setUserName(DirectoryConfiguration.getUserName(this));
		} else {
			maintenanceModel.setUserName(userInfo.getName());
		}
		
		// Re-shows the upgrade dialog only when it is forced, still held and not currently
		// visible.
		if(dialog!=null&&isForce&&lastVersion!=null&&(!dialog.isShowing())){
				popDialog(lastVersion);
				Toast.makeText(getApplicationContext(), "isForce="+ isForce, Toast.LENGTH_LONG) .show();
		}
	}

	// 获取数据库中的用户信息
	private void getUserInfo() {
		// Reads the UserInfo table and keeps only its first row; an empty table or a DbException
		// yields a blank UserInfo.
		DbUtils db = DbUtils.create(this);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			List<UserInfo> children = db.findAll(Selector.from(UserInfo.class));
			if (children != null && children.size() > 0) {
				userInfo = children.get(0);
			} else {
				userInfo = new UserInfo();
			}
		} catch (DbException e) {
			e.printStackTrace();
			userInfo = new UserInfo();
		}
	}
	
	private void refreshAceessToken(String userId) {
		RefreshTokenInvokeItem refreshTokenInvokeItem = new RefreshTokenInvokeItem(
				userId);
		WeCareApplication.getBlueOfficeEngineInstance()
				.invokeAsync(refreshTokenInvokeItem, 3, false,
						new HttpEngineCallback() {

							@Override
							public void handleSuccess(HttpInvokeItem item,
									boolean isCache) {
								RefreshTokenInvokeItem.Result result = ((RefreshTokenInvokeItem) item)
										.getOutput();
								// Only a result code of 0 stores the new token; any other code or
								// a failed call leaves the stored token unchanged.
								if (result.code == 0) {
									String accesstoken = result.accesstoken;
									DirectoryConfiguration.setAccessToken(
											HomeFragmentActivity.this,
											accesstoken);
								}
							}

							@Override
							public void handleFailure(HttpInvokeItem item,
									boolean isCache) {
							}
						});
	}

	private void setListener() {
		// Keeps the bar in step when the user swipes; setBtnSelected then sets the current item to
		// the page already shown.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setBtnSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		homeParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtnSelected(0);
			}
		});

		bookParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtnSelected(1);
			}
		});

		recordParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtnSelected(2);
			}
		});

		settingParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBtnSelected(3);
			}
		});
	}

	/**
	 * Moves the pager to the given page and marks exactly that tab selected; positions outside 0
	 * to 3 change nothing.
	 */
	public void setBtnSelected(int position) {
		switch (position) {
		case 0:
			viewPager.setCurrentItem(0);
			homeParent.setSelected(true);
			bookParent.setSelected(false);
			recordParent.setSelected(false);
			settingParent.setSelected(false);
			break;
		case 1:
			viewPager.setCurrentItem(1);
			bookParent.setSelected(true);
			homeParent.setSelected(false);
			recordParent.setSelected(false);
			settingParent.setSelected(false);
			break;
		case 2:
			viewPager.setCurrentItem(2);
			recordParent.setSelected(true);
			homeParent.setSelected(false);
			bookParent.setSelected(false);
			settingParent.setSelected(false);
			break;
		case 3:
			viewPager.setCurrentItem(3);
			settingParent.setSelected(true);
			homeParent.setSelected(false);
			recordParent.setSelected(false);
			bookParent.setSelected(false);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Two presses within 1000 ms exit: with firstTime 0, a press at 5000 shows the toast
			// and stores 5000; a press at 5600 gives 600, so finish runs and the event still
			// reaches super.
			if (secondTime - firstTime > 1000) {
				Toast.makeText(HomeFragmentActivity.this,
						getString(R.string.click_once_more_exit_app),
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard for touches that reach the activity itself, meaning no child
		// view consumed them.
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		return super.onTouchEvent(event);
	}

	public void checkAppNewVersionInvalid() {
		final AppCorporationSettings appCorporationSettings = new AppCorporationSettings();
		WeCareApplication
				.getUpgradeEngineInstance().invokeAsync(appCorporationSettings,
						3, true, new HttpEngineCallback() {

							@Override
							public void handleSuccess(
									HttpInvokeItem settingsItem, boolean isCache) {
								// Version strings are turned into longs by loadClientVersion so
								// they can be compared numerically.
								lastVersion = ((AppCorporationSettings) settingsItem).getOutput();
								long lastVersionValue = DirectoryConfiguration.loadClientVersion(lastVersion.latestVersion);
								long allowVersionValue = DirectoryConfiguration.loadClientVersion(lastVersion.allowedVersion);
								try {
									final PackageInfo pInfo = HomeFragmentActivity.this.getPackageManager().getPackageInfo(HomeFragmentActivity.this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
									long version = DirectoryConfiguration.loadClientVersion(pInfo.versionName);

									// Server settings are stored before any decision, so other
									// screens such as LegalActivity can read the agreement URL
									// even when no dialog is shown.
									DirectoryConfiguration.setAppCorporationSettingsServerText(HomeFragmentActivity.this, lastVersion.iOSNewFeature);
									DirectoryConfiguration.setAppCorporationSettingsServerURL(HomeFragmentActivity.this, lastVersion.upgradeUrl);
									DirectoryConfiguration.setAppCorporationSettingsServerVersion(HomeFragmentActivity.this, lastVersionValue);
									DirectoryConfiguration.setHtmlUserAggrement(HomeFragmentActivity.this, lastVersion.htmlUserAggrement);
									// Below the allowed version the dialog is forced and is shown
									// on every check, regardless of the last check time.
									if (version < allowVersionValue) {
										isForce=true;
										popDialog(lastVersion) ;
										Toast.makeText(getApplicationContext(), "isForce="+isForce+"version="+pInfo.versionName, Toast.LENGTH_LONG).show();
									} else if (DirectoryConfiguration.getLastCheckTime(HomeFragmentActivity.this) == 0
											|| (DirectoryConfiguration
													.getLastCheckTime(HomeFragmentActivity.this) != 0 && System
													.currentTimeMillis()
													- DirectoryConfiguration
															.getLastCheckTime(HomeFragmentActivity.this) > OneDayMills)) {
										DirectoryConfiguration.setLastCheckTime(HomeFragmentActivity.this, System.currentTimeMillis());
										if (version < lastVersionValue) {
											isForce=false;
										    popDialog(lastVersion) ;
										    Toast.makeText(getApplicationContext(), "isForce="+isForce+"version="+pInfo.versionName, Toast.LENGTH_LONG).show();
										}
								  }
																
								} catch (PackageManager.NameNotFoundException e) {
									Logger.error("Initialize",
											"Failed to get package infos", e);
								}

							}

							@Override
							public void handleFailure(HttpInvokeItem item,
									boolean isCache) {
							}
						});
	}

	/**
	 * Builds a fresh dialog on every call and stores it in the dialog field; setCancelable(false)
	 * keeps the back key from closing it.
	 */
	private void popDialog(final AppCorporationSettings.AppCorporationSettingsResult lastVersion) {
		dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_upgrade);
		dialog.setCancelable(false);

		TextView exitword = (TextView) dialog.findViewById(R.id.title);
		LinearLayout exitContent = (LinearLayout) dialog.findViewById(R.id.content);
		Button cancelExitBtn = (Button) dialog.findViewById(R.id.cannelBtn);
		Button commitExitBtn = (Button) dialog.findViewById(R.id.commitBtn);

		exitword.setText(getString(R.string.upgrade_cue_words));

		TextView txt = new TextView(this);
		txt.setTextColor(getResources().getColor(R.color.darkgray));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		String message = getResources().getString(R.string.new_version_message);
		// The default text formats latestVersion into new_version_message; a non-empty
		// iOSNewFeature replaces it, with CRLF line ends turned into LF.
		String versionMessage = MessageFormat.format(message, lastVersion.latestVersion);
		String contentText = lastVersion.iOSNewFeature;
		if (!TextUtils.isEmpty(contentText)) {
			contentText = contentText.replace("\r\n", "\n");
			versionMessage = contentText;
		}
		txt.setText(versionMessage);
		// Horizontal padding is converted from 10 dp, while the vertical padding is 10 raw pixels.
		exitContent.setPadding(DisplayUtil.dip2px(this, 10), 10, 
				DisplayUtil.dip2px(this, 10), 10);
		exitContent.removeAllViews();
		exitContent.addView(txt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		cancelExitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				// Declining a forced upgrade closes this activity.
				if(isForce) finish();
			}
		});
		commitExitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				// Clearing isForce stops onResume from showing the dialog again after the browser
				// opens upgradeUrl.
				if(isForce) isForce=false;
				startActivity(SystemUtility.createOpenWebIntent(lastVersion.upgradeUrl));
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes reload the home fragment with requestData(true); the distance code
		// also needs non-null data, the car-message code does not.
		if (data != null
				&& resultCode == RESULT_OK
				&& requestCode == AppConstants.UPDATE_DISTANCE_KEY_CODE) {
			if (homeFragment != null) {
				homeFragment.requestData(true);
			}
		} else if (requestCode == AppConstants.FINISH_CAR_MSGS && resultCode == RESULT_OK) {
			if (homeFragment != null) {
				homeFragment.requestData(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 友盟页面事件
		MobclickAgent.onPause(this);
	}
}
