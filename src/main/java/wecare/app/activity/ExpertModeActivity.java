/*
 * Loads a vehicle's maintenance items from the server and lets the user enter the last service
 * date and mileage for each through a list, then submits the entries that are filled in. onCreate
 * sets up the action bar and calls init, which reads the intent extras and starts the load;
 * setListener then wires the next button. The adapter is given the same projects list that the
 * button handler later reads, and a record is sent only when it has a date, mileage above zero and
 * a date that checkBuyData accepts. After a successful submission the home screen starts and every
 * activity registered in WeCareApplication.activities is finished.
 */
package wecare.app.activity;

import android.app.Activity;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.ExpertModeAdapter;
import wecare.app.entity.VehicleMaintenanceItemData;
import wecare.app.entity.VehicleMaintenanceItemRecord;
import wecare.app.invokeitem.ExpertModeNextStepInvokeItem;
import wecare.app.invokeitem.VehicleMaintenanceInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;

public class ExpertModeActivity extends BaseActivity {
	private Button nextBtn;
	private ListView listview;
	private ExpertModeAdapter adapter;
	// 车辆id
	private String vehicleId;
	// 用户id
	private String userId;
	// wvmID(车辆id)
	private String wvmId;
	// 购车时间
	private String buyDate;
	// 出厂年份
	private String modelYear;
	/**
	 * Shared with the adapter in initadapter and read by the next button's handler; it starts
	 * empty, so a tap before any entries are made ends in the select-content prompt.
	 */
	private List<VehicleMaintenanceItemRecord> projects = new ArrayList<VehicleMaintenanceItemRecord>();
	private ArrayList<VehicleMaintenanceItemData> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setVisibilityForRightButton(false);
		setVisibilityForNextButton(false);
		setActionbarTitle(getString(R.string.expert_mode));
		setContentView(R.layout.expert_mode_activity);
		init();
		setListener();
	}

	private void setListener() {
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CheckNetworkUtil.isConnect(ExpertModeActivity.this)) {
					List<VehicleMaintenanceItemRecord> records = new ArrayList<VehicleMaintenanceItemRecord>();
					for (VehicleMaintenanceItemRecord record : projects) {
						// Records without a date or with zero mileage are skipped silently, but a
						// single record whose date fails the check stops the whole submission with
						// a toast, so nothing is sent.
						if (!TextUtils.isEmpty(record.getLastData()) && record.getLastKm() > 0) {
							if(!checkBuyData(modelYear, record.getLastData(), buyDate)){
								Toast.makeText(ExpertModeActivity.this, R.string.please_input_correct_last_keep_time, Toast.LENGTH_SHORT).show();
								return;
							}
							records.add(record);
						}
					}
					if (records.size() > 0) {
						ExpertModeNextStepInvokeItem item = new ExpertModeNextStepInvokeItem(userId, vehicleId, records);
						LoadingView.show(ExpertModeActivity.this, ExpertModeActivity.this);
						WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {

							@Override
							public void handleSuccess(HttpInvokeItem item, boolean isCache) {

								LoadingView.dismiss();
								ExpertModeNextStepInvokeItem.Result result = ((ExpertModeNextStepInvokeItem) item).getOutput();
								// Code 0 opens the home screen and then finishes every registered
								// activity, this one included since init added it; code -1 shows
								// the server's description, and any other code only hides the
								// loading view.
								if (result.code == 0) {

									Intent intent = new Intent(ExpertModeActivity.this, HomeFragmentActivity.class);
									startActivity(intent);
									for (Activity activity : WeCareApplication.activities) {
										if (activity != null) {
											activity.finish();
										}
									}
								} else if (result.code == -1) {
									Toast.makeText(ExpertModeActivity.this, result.description, Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void handleFailure(HttpInvokeItem item, boolean isCache) {

								LoadingView.dismiss();
								Toast.makeText(ExpertModeActivity.this, getString(R.string.add_keep_record_failed), Toast.LENGTH_SHORT).show();
							}
						});

					} else {
						Toast.makeText(ExpertModeActivity.this, getString(R.string.please_select_last_time_keep_content), Toast.LENGTH_SHORT).show();
					}
				} else {

					Toast.makeText(ExpertModeActivity.this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void init() {
		// Registering here lets a successful submission close this screen together with the other
		// registered ones.
		WeCareApplication.activities.add(this);
		wvmId = getIntent().getStringExtra(AppConstants.WVMID);
		userId = DirectoryConfiguration.getUserId(this);
		buyDate = getIntent().getStringExtra("createTime");
		modelYear = getIntent().getStringExtra("modelYear");
		vehicleId = getIntent().getStringExtra(AppConstants.VIHECLEID);
		nextBtn = (Button) findViewById(R.id.next_step);
		listview = (ListView) findViewById(R.id.list_view);
		initadapter();
	}

	/**
	 * With no network this only shows a toast and the list gets no adapter; a null or empty result
	 * from the server also leaves the list without one.
	 */
	private void initadapter() {
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
		} else {
			VehicleMaintenanceInvokeItem item = new VehicleMaintenanceInvokeItem(wvmId);
			LoadingView.show(this, this);
			WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {

				@Override
				public void handleSuccess(HttpInvokeItem item, boolean isCache) {

					LoadingView.dismiss();
					// 获得保养项目
					list = ((VehicleMaintenanceInvokeItem) item).getOutput();
					if (list != null && list.size() > 0) {
						adapter = new ExpertModeAdapter(ExpertModeActivity.this, list, projects);
						listview.setAdapter(adapter);
					}
				}

				@Override
				public void handleFailure(HttpInvokeItem item, boolean isCache) {

					LoadingView.dismiss();
					Toast.makeText(ExpertModeActivity.this, getString(R.string.get_keep_record_failed), Toast.LENGTH_SHORT).show();

				}
			});

		}
	}

	/**
	 * 实现点击键盘以外的区域 键盘消失
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs for touches the child views do not consume, hiding the keyboard from whichever view
		// has focus before the base class handles the event.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 
	 * 校验输入的日期是否合理
	 * 
	 * @param modelYear
	 *            出厂年份
	 * @param inputBuyDate
	 *            输入的日期
	 * @param buyDate
	 *            购车日期
	 * @return 日期合理时返回true
	 */
	private boolean checkBuyData(String modelYear, String inputBuyDate, String buyDate) {

		// Example with modelYear 2015 and buyDate 2016-03-01: an input of 2014-12-31 fails the
		// year test, 2016-02-01 fails the purchase-date test, a date after now fails the last
		// test, and 2016-05-01 passes; an input that cannot be parsed returns false.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {

			Date dateLast = format.parse(inputBuyDate); //用户输入的日期
			Date dateBuy = format.parse(buyDate); //购车日期
			// calendar keeps the current time and serves as "now" in the last test; the two clones
			// are overwritten by setTime, so only their copied calendar settings matter.
			Calendar calendar = Calendar.getInstance();
			Calendar calendarLast = (Calendar) calendar.clone();//用于存储用户输入的日期
			Calendar calendarBuy = (Calendar) calendar.clone();//用于存储购车日期
			calendarBuy.setTime(dateBuy);
			calendarLast.setTime(dateLast);
			// 用户输入的日期年份需要大于等于新车出厂年份
			//（输入时间小于出厂年，视为不符合要求），不能大于当前系统日期，否则视为不符合要求
			if (calendarLast.get(Calendar.YEAR) < Integer.parseInt(modelYear)) {
				return false;
			}
			//用户输入的时间在购车时间之前视为不符合要求
			if(calendarBuy.getTimeInMillis()>calendarLast.getTimeInMillis()){
				return false;
			}
			if (calendarLast.getTimeInMillis()>calendar.getTimeInMillis()) {
				return false;
			}

		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library can measure time spent on
		// this screen.
		MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
