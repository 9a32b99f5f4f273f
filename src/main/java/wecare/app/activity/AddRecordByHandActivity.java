/*
 * Records a past vehicle maintenance entered by hand. init reads the vehicle entity, an optional
 * part name and the maintenance history from the launching intent, initadapter shows the entity's
 * needed and not-needed items in a grid, and requestData preloads the store last chosen for this
 * vehicle. The date comes from a date picker and the store can be replaced through
 * ChooseShopActivity, while the selected item codes are read at submit time from the typeCode map
 * handed to the grid adapter. On confirm, createMaintenceRecord validates the input, asks for
 * confirmation when the history already holds the same date and mileage, then addRecordItem posts
 * the record and refreshes the home fragment.
 */
package wecare.app.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.MyGridViewByHandAdapter;
import wecare.app.datamodel.MaintenanceDetail;
import wecare.app.datamodel.StoreInfo;
import wecare.app.entity.MainTenanceItemData;
import wecare.app.entity.VeHicleMaintenanceItem;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.invokeitem.AddMaintenceInvokeItem;
import wecare.app.invokeitem.GetLastChoseStore;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.utils.DisplayUtil;
import wecare.app.widget.LoadingView;
import wecare.app.widget.MyGridView;

/**
 * 手动添加保养记录
 */
public class AddRecordByHandActivity extends BaseActivity {

	private Button nextBtn;
	private MyGridView myGridView;
	private TextView lastKeepTime;
	private TextView showShopTv;
	private LinearLayout showParent;
	private LinearLayout lastKeepTimeParent;
	private EditText lastDistance;
	private MyGridViewByHandAdapter adapter;
	private VehicleInfoEntity entity;
	/**
	 * Needed items first, then not-needed ones, filled once by initadapter; an empty list blocks
	 * submitting.
	 */
	private ArrayList<MainTenanceItemData> list = new ArrayList<MainTenanceItemData>();
	/**
	 * Optional part name from the intent; when non-empty, a successful submit closes the page
	 * without checking the result code.
	 */
	private String partName;
	/**
	 * Replaced in init by the intent's history list, so it can become null; checkDateAndDistance
	 * tolerates that.
	 */
	private ArrayList<MaintenanceDetail> maintenanceDetails = new ArrayList<MaintenanceDetail>();
	/**
	 * Set by the last-store request or by the shop picker result; submitting needs it non-null
	 * with a non-empty store id.
	 */
	private StoreInfo storeInfo;
	private LinearLayout viewParent, nodataView;
	private TextView noDataTextView;// 页面无数据显示
	private ImageView nodataImageView;
	
	/**
	 * Shared with the grid adapter; only its values are used here, becoming the list of type codes
	 * sent with the record, and an empty map blocks submitting.
	 */
	private Map<String, String> typeCode = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setVisibilityForRightButton(false);
		setVisibilityForNextButton(false);
		setActionbarTitle(getString(R.string.add_car_keep_record));
		setContentView(R.layout.add_car_keep_record_by_hand_activity);
		// Registers this page in the application's shared activity list.
		WeCareApplication.activities.add(this);
		// init must run first, since initadapter, setListener and requestData read the entity and
		// views it assigns.
		init();
		initadapter();
		setListener();
		requestData(Guid.parse(entity.VehicleId));
	}

	private void setListener() {
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createMaintenceRecord();
			}
		});
		lastKeepTimeParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用日期选择dialog
				showSelectTimeDialog();
			}
		});
		showParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddRecordByHandActivity.this,
						ChooseShopActivity.class);
				// The chosen store comes back in onActivityResult under this same request code.
				startActivityForResult(intent, AppConstants.REQUEST_CODE_CHOOSE_SHOP_DETAIL);
			}
		});
	}

	private void showSelectTimeDialog() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Seeds the picker with the date already shown; if that text does not parse, the calendar
		// stays at the current date.
		String shownDate = lastKeepTime.getText().toString();
		Date date;
		try {
			date = sdf.parse(shownDate);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		final DatePickerDialog datePickerDialog = new DatePickerDialog(
				AddRecordByHandActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					// Left empty; the date is written only by the positive button set below.
					public void onDateSet(DatePicker dp, int year,
							int month, int day) {
						
					}
				}, year, month, day);
		final DatePicker datePicker = datePickerDialog
				.getDatePicker();
		// The literal always parses, so the dialog is in effect always shown from inside this try
		// block.
		String mindate = "1990-01-01";
		Date date1;
		try {
			date1 = sdf.parse(mindate);
			datePicker.setMinDate(date1.getTime());
			datePickerDialog.setCanceledOnTouchOutside(true);
			datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.dialog_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							datePickerDialog.dismiss();
						}
					});
			datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getString(R.string.finish_string),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							datePickerDialog.dismiss();
							// DatePicker months are zero-based, hence the +1 when the text is
							// built.
							int _day = datePicker.getDayOfMonth();
							int _month = datePicker.getMonth();
							int _year = datePicker.getYear();
							// Pads month and day to two digits: a raw month under 9 is a shown
							// month under 10, so year 2016, month index 2, day 5 gives
							// "2016-03-05".
							lastKeepTime.setText(new StringBuilder()
									.append(_year).append("-")
									.append((_month) < 9 ? "0" : "")
									.append((_month + 1)).append("-")
									.append((_day) < 10 ? "0" : "")
									.append(_day));
						}
					});
			datePickerDialog.show();
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 创建保养记录
	 */
	private void createMaintenceRecord() {
		// 判断网络状态
		if (!CheckNetworkUtil.isConnect(this)) {
			// Nothing is validated or sent without a network connection.
			Toast.makeText(this, getString(R.string.no_network_link),
					Toast.LENGTH_SHORT).show();
		} else {
			// Checks run in order: date present, date valid for the model year, mileage present,
			// mileage at most 1000000 and not above the vehicle's current KM, at least one item
			// selected, store chosen; the first failure shows a toast and stops.
			if (list != null && list.size() > 0) {
				// 上次保养时间
				String lastDate = lastKeepTime.getText().toString();
				// 上次保养公里数
				String lastKm = lastDistance.getText().toString();

				VeHicleMaintenanceItem item = new VeHicleMaintenanceItem();
				item.setLastDate(lastDate);
				if (TextUtils.isEmpty(lastDate)) {
					Toast.makeText(this,
							R.string.please_input_last_time_keep_time,
							Toast.LENGTH_SHORT).show();
				} else if (!(checkBuyData(entity.ModelYear, lastDate))) {
					// The date fails when its year is before the model year or it lies after now,
					// as checkBuyData decides.
					Toast.makeText(this, R.string.please_input_correct_last_keep_time,
							Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(lastKm)) {
					// Values above 1000000 are refused before the comparison with the vehicle's KM.
					if (Double.parseDouble(lastKm) > 1000000) {
						Toast.makeText(this, getString(R.string.distance_is_too_large), Toast.LENGTH_SHORT).show();
					} else {
						item.setLastKm(Double.parseDouble(lastKm));

						// Example: input "5000" against a current KM of "4800" fails with the
						// too-far toast, while "4800" passes because equal values are allowed.
						Double lastm = Double.parseDouble(lastKm);
						Double curKm = Double.parseDouble(entity.KM);
						if (lastm > curKm) {
							Toast.makeText(this,
									getString(R.string.input_keep_dis_more_than_cur_dis),
									Toast.LENGTH_SHORT).show();
						} else {
							// Copies the map values in the map's iteration order.
							List<String> typeCodes = new ArrayList<String>();
							for (String value : typeCode.values()) {
								typeCodes.add(value);
							}
							if (typeCodes.size() <= 0) {
								Toast.makeText(this, getString(R.string.please_select_keep_projects),
										Toast.LENGTH_SHORT).show();
							} else {
								item.setTypeCode(typeCodes);
								if (storeInfo != null
										&& !TextUtils.isEmpty(storeInfo
												.getStoreId().toString())) {
									// The store id is carried on the item as a string.
									item.setStoreId(storeInfo.getStoreId()
											.toString());
									// 上次保养里程－当前里程与上次保养里程查询记录表中
									if (!(checkDateAndDistance(lastDate, lastKm))) {
										// A history entry with the same day and whole-number
										// mileage exists, so the user must confirm before a second
										// record is posted.
										popDialog(item);
									} else {
										// 添加保养记录
										addRecordItem(item);
									}
								} else {
									Toast.makeText(
											this,
											getString(R.string.hint_maintenance_store_address),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				} else {
					// Empty mileage is set to 0 on the item, but nothing is sent; the user is
					// asked for the mileage instead.
					item.setLastKm(0.0);
					Toast.makeText(this, getString(R.string.please_select_last_keep_distance), Toast.LENGTH_SHORT).show();
				}
			} else {
				// Reached when the grid has no items at all.
				Toast.makeText(this, getString(R.string.please_select_last_keep_distance), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Confirmation dialog for the given item; cancel only dismisses, confirm dismisses and then
	 * posts the same item through addRecordItem.
	 */
	private void popDialog(final VeHicleMaintenanceItem item) {
		final Dialog dialog = new Dialog(AddRecordByHandActivity.this,
				R.style.Translucent_NoTitle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		TextView exitword = (TextView) dialog.findViewById(R.id.title);
		LinearLayout exitContent = (LinearLayout) dialog
				.findViewById(R.id.content);
		Button cancelExitBtn = (Button) dialog.findViewById(R.id.cannelBtn);
		Button commitExitBtn = (Button) dialog.findViewById(R.id.commitBtn);
		exitword.setText(getString(R.string.warm_prompt));
		TextView txt = new TextView(this);
		txt.setTextColor(getResources().getColor(R.color.darkgray));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txt.setText(getString(R.string.reset_keep_record));
		// Horizontal padding is converted from dp, while the vertical 10 is in raw pixels.
		exitContent.setPadding(DisplayUtil.dip2px(this, 10), 10,
				DisplayUtil.dip2px(this, 10), 10);
		// Clears whatever the shared dialog layout holds before adding the message text.
		exitContent.removeAllViews();
		exitContent.addView(txt, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		cancelExitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		commitExitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 添加保养记录
				addRecordItem(item);
			}
		});
		dialog.show();
	}

	/**
	 * Sends the record for the stored user id and this vehicle, showing the loading view until
	 * either callback dismisses it.
	 */
	private void addRecordItem(VeHicleMaintenanceItem item) {
		String userid = DirectoryConfiguration.getUserId(this);
		AddMaintenceInvokeItem addMaintenceInvokeItem = new AddMaintenceInvokeItem(
				userid, entity.VehicleId, item);
		LoadingView.show(this, this);
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(
				addMaintenceInvokeItem, 3, true, new HttpEngineCallback() {

					@Override
					public void handleSuccess(HttpInvokeItem item,
							boolean isCache) {
						LoadingView.dismiss();
						AddMaintenceInvokeItem.Result result = ((AddMaintenceInvokeItem) item)
								.getOutput();
						// With a part name the page refreshes home and closes whatever the result;
						// otherwise it closes with RESULT_OK only when the result code is 0 and
						// stays open on any other code.
						if (!TextUtils.isEmpty(partName)) {
							// 刷新页面数据
							HomeFragmentActivity.instance.homeFragment
									.requestData(true);
							finish();
						} else {
							if (result != null && result.code == 0) {
								// 刷新页面数据
								HomeFragmentActivity.instance.homeFragment
										.requestData(true);
								setResult(Activity.RESULT_OK);
								finish();
							}
						}
						// 显示result
						if (result != null) {
							Toast.makeText(AddRecordByHandActivity.this,
									result.description, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void handleFailure(HttpInvokeItem item,
							boolean isCache) {
						LoadingView.dismiss();
						Toast.makeText(
								AddRecordByHandActivity.this,
								getString(R.string.add_keep_record_failed),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 上次保养里程－当前里程与上次保养里程查询记录表中
	 */
	private boolean checkDateAndDistance(String date, String lastKm) {
		// Returns false when any history entry has the same yyyy-MM-dd day and the same mileage
		// text, and true otherwise, including for a null or empty history.
		boolean temp = true;
		// The condition reduces to the list being non-null and non-empty.
		if ((maintenanceDetails == null || maintenanceDetails.size() > 0)
				&& maintenanceDetails != null) {
			for (int i = 0; i < maintenanceDetails.size(); i++) {
				MaintenanceDetail detail = maintenanceDetails.get(i);
				String time = DateTimeUtility.getDateTimeString(
						detail.getDateTime(), "yyyy-MM-dd");
				// Mileage is truncated to an int and compared as text, so input "5000" matches a
				// stored 5000.7, but "5000.0" or "05000" does not.
				String distance = String.valueOf((int)detail.getMileage());

				if ((time.equals(date)) && (lastKm.equals(distance))) {
					return false;
				}
			}
		}
		return temp;
	}

	/**
	 * 判断用户输入的购车时间时间是否正确 如果生产年份比当前购车年份大则不对，反之。
	 */
	private boolean checkBuyData(String modelYear, String inputBuyDate) {

		// True only if the parsed year is not before modelYear and the date is not later than now;
		// with modelYear "2015", "2014-06-01" gives false, "2016-03-01" gives true, and an
		// unparsable date gives false.
		boolean flag = false;
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd");
		try {
			Date date = format.parse(inputBuyDate);
			Calendar cal = Calendar.getInstance();
			// cal keeps the current time while the clone takes the parsed date, so the two can be
			// compared below.
			Calendar calendar = (Calendar) cal.clone();
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			int modelyear = Integer.parseInt(modelYear);
			if (year < modelyear) {

			} else {
				if (calendar.getTimeInMillis() <= cal.getTimeInMillis()) {
					flag = true;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return flag;

	}

	private void initadapter() {
		// entity.needs precede entity.notNeeds in the grid.
		list.addAll(entity.needs);
		list.addAll(entity.notNeeds);
		// The adapter receives the same list, part name and typeCode map that this page reads when
		// submitting.
		adapter = new MyGridViewByHandAdapter(this, list, partName, typeCode);
		myGridView.setAdapter(adapter);
	}

	private void init() {
		// A missing extra yields an empty entity so later field reads do not hit a null entity.
		entity = getIntent().getParcelableExtra("vehicleinfoentity");
		partName = getIntent().getStringExtra("partname");
		if (entity == null) {
			entity = new VehicleInfoEntity();
		}
		maintenanceDetails = getIntent().getParcelableArrayListExtra(
				"Maintenancesdetail");
		lastKeepTime = (TextView) findViewById(R.id.edit_keep_time);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The date field defaults to today.
		lastKeepTime.setText(format.format(calendar.getTime()));
		lastDistance = (EditText) findViewById(R.id.edit_distance);
		lastKeepTimeParent = (LinearLayout) findViewById(R.id.last_keep_time);
		myGridView = (MyGridView) findViewById(R.id.my_gridview);
		// Hides the switch button and gap view from the shared layout.
		findViewById(R.id.switch_btn).setVisibility(View.GONE);
		findViewById(R.id.gap_view).setVisibility(View.GONE);
		nextBtn = (Button) findViewById(R.id.next_step);
		nextBtn.setText(getString(R.string.comfirm_string));

		viewParent = (LinearLayout) findViewById(R.id.view_parent);// 页面父布局
		nodataView = (LinearLayout) findViewById(R.id.no_data_view);// 无数据布局

		// The main layout is shown and the no-data view hidden; the no-data icon and text are
		// still set up below.
		viewParent.setVisibility(View.VISIBLE);
		nodataView.setVisibility(View.GONE);
		nodataImageView = (ImageView) findViewById(android.R.id.icon);
		nodataImageView.setImageResource(R.drawable.record_icon_no_data);
		noDataTextView = (TextView) findViewById(android.R.id.text1);
		noDataTextView.setText(getString(R.string.temperay_no_data));
		showParent = (LinearLayout) findViewById(R.id.pick_store_view);
		showShopTv = (TextView) findViewById(R.id.maintenance_store_address);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sets the date from the "Day" extra; this branch does not check data for null.
		if (AppConstants.ACTIVITY_ADD_KEEP_RECORD_GET_DATE == requestCode
				&& resultCode == RESULT_OK) {
			lastKeepTime.setText(data.getStringExtra("Day"));
		} else if (AppConstants.REQUEST_CODE_CHOOSE_SHOP_DETAIL == requestCode
				&& resultCode == RESULT_OK && data != null) {
			// Replaces any preloaded store with the one picked.
			storeInfo = data.getParcelableExtra("StoreInfo");
			showShopTv.setText(storeInfo.getName());
		}
	}

	/** 根据车辆ID请求上次选择的保养门店 */
	private void requestData(Guid vehicleId) {
		// Without a connection no request is made and storeInfo stays unset.
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link),
					Toast.LENGTH_SHORT).show();
		} else {
			LoadingView.show(this, this);
			GetLastChoseStore getLastChoseStore = new GetLastChoseStore(vehicleId);
			WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(
					getLastChoseStore, 3, true, new HttpEngineCallback() {

						@Override
						public void handleSuccess(HttpInvokeItem item,
								boolean isCache) {
							LoadingView.dismiss();
							GetLastChoseStore g = (GetLastChoseStore) item;
							// storeInfo is overwritten even with null, which then blocks
							// submitting until a store is picked.
							storeInfo = g.getOutput();
							if (storeInfo != null) {
								// A name of the literal text "null" is treated like a missing name
								// and shows the hint instead.
								if(!TextUtils.isEmpty(storeInfo.getName()) && !"null".equals(storeInfo.getName())){
									showShopTv.setText(storeInfo.getName());
								} else {
									showShopTv.setHint(getString(R.string.hint_maintenance_store_address));
								}
							} else {
								showShopTv.setHint(getString(R.string.hint_maintenance_store_address));
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem item,
								boolean isCache) {
							// On failure storeInfo keeps its previous value.
							LoadingView.dismiss();
							Toast.makeText(AddRecordByHandActivity.this, R.string.network_invalid, Toast.LENGTH_SHORT)
									.show();
							showShopTv.setHint(getString(R.string.hint_maintenance_store_address));
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
