/*
 * Collects the remaining details of a car (mileage, colour, plate, engine number, purchase date
 * and a region prefix) on top of the vehicle model passed in the intent, checks them, and sends a
 * create-vehicle request. init copies the intent extras into a CreateVehicleModel and wires the
 * views. setListener toggles a region grid panel with slide animations and opens a date picker
 * that writes its choice back as yyyy-MM-dd text. On submit, switchToAddKeepRecordActivity checks
 * the fields, fills the shared model and hands it to addCarMsgs. If the server returns code 0,
 * addCarMsgs opens AddKeepRecordActivity.
 */
package wecare.app.activity;

import android.app.DatePickerDialog;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.CityAdapter;
import wecare.app.entity.CreateVehicleModel;
import wecare.app.entity.VMData;
import wecare.app.entity.VehicleModelData;
import wecare.app.invokeitem.CreateVehicleInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;
import wecare.app.widget.MyGridView;

public class AddCarMessageActivity extends BaseActivity {

	private EditText inputDistance;
	private EditText inputCarColor;
	private EditText inputCarIndentify;
	private EditText inputEnginCode;
	
	private TextView showCity;
	private TextView showBuyDate;
	private Button nextStep;
	private LinearLayout selectCityBtn;
	private LinearLayout buyDateParent;
	private MyGridView gridView;
	private FrameLayout selectCityParent;
	/**
	 * Region strings from R.array.capital_array that back the grid; a grid click position indexes
	 * straight into this array.
	 */
	private String[] arr;
	private ScrollView scrollView;
	/**
	 * Handler created on the UI thread, used to defer the scroll until after the region panel has
	 * become visible.
	 */
	private Handler handler = new Handler();
	private VehicleModelData data;
	private VMData vmData;
	/**
	 * Built in init from the intent extras, filled with the typed fields on submit, and sent by
	 * addCarMsgs.
	 */
	private CreateVehicleModel model;
	private String vincode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setVisibilityForHomeButton(true);
		this.setVisibilityForRightButton(false);
		this.setVisibilityForNextButton(false);
		this.setActionbarTitle(getString(R.string.finish_car_msgs_string));
		this.setContentView(R.layout.finish_car_message_activity);
		this.init();
	}

	private void init() {
		WeCareApplication.activities.add(this);
		model = new CreateVehicleModel();	
		
		// getExtras() is dereferenced without a check, so this screen expects to be started with
		// extras; data and vmData may still be null.
		data = (VehicleModelData) getIntent().getExtras().getSerializable(AppConstants.VEHICLE_MODEL_DATA);
		vmData = (VMData) getIntent().getExtras().getSerializable(AppConstants.VM_DATA);
		vincode = getIntent().getExtras().getString("vincode", "");
		// Runs before the views are bound and reads the vincode field as it stands at this point.
		initMode(model, data, vmData);
		
		inputDistance = (EditText)findViewById(R.id.edit_distance);
		inputCarColor = (EditText)findViewById(R.id.edit_car_color);
		inputCarIndentify = (EditText)findViewById(R.id.car_identify);
		inputEnginCode = (EditText)findViewById(R.id.edit_engin_code);
		
		showCity = (TextView)findViewById(R.id.show_city);
		showBuyDate = (TextView)findViewById(R.id.buy_date);
		nextStep = (Button) findViewById(R.id.next_step);
		selectCityBtn = (LinearLayout) findViewById(R.id.select_city_btn);
		buyDateParent = (LinearLayout) findViewById(R.id.show_buy_date_parent);
		
		gridView = (MyGridView) findViewById(R.id.capital_grid);
		selectCityParent = (FrameLayout) findViewById(R.id.select_capital_parent);
		arr = this.getResources().getStringArray(R.array.capital_array);
		
		scrollView = (ScrollView) findViewById(R.id.scroll);
		CityAdapter adapter = new CityAdapter(this, arr);
		gridView.setAdapter(adapter);
		
		String carYear = getIntent().getExtras().getString("caryear", "");
		// The model's Vin was already copied in initMode, so this reassignment changes only the
		// field, not model.Vin.
		vincode = carYear;
		showBuyDate.setText(getString(R.string.buy_date_string, carYear));
		this.setListener();
	}
	
	/**
	 * Copies fields only when both sources are non-null; otherwise the model keeps its defaults.
	 * Some source fields feed two model fields (TyreSpecFront goes into TyreSpecFrontM and
	 * TyreSpecFront).
	 */
	private void initMode(CreateVehicleModel model, VehicleModelData data, VMData vmData) {
		if(data != null && vmData != null) {
			model.WVMID = data.WVMId;
			model.LYID = data.LYId;
			model.TyreSpecFrontM = data.TyreSpecFront;
			model.TyreSpecRearM = data.TyreSpecRear;
			model.WheelhubSpecFrontM = data.WheelhubSpecFront;
			model.WheelhubSpecRearM = data.WheelhubSpecRear;
			model.ManufacturerName = data.manufacturerData.getName();	
			model.ManufacturerCode = data.manufacturerData.getCode();
			model.BrandCode = data.vehicleBrandData.getCode();
			model.BrandName = data.vehicleBrandData.getName();
			model.BrandLogUrl =  data.vehicleBrandData.getLogourl();
			model.Serie = vmData.getSerie();
			model.ModelName = vmData.getModelName();
			model.ModelVersion = vmData.getModelVersion();
			model.ModelYear = vmData.getModelYear();
			model.PriceReference = vmData.getPriceReference();
			model.MIITCode = vmData.getMIITcode();
			model.EngineCapacityL = data.EngineCapacityL;
			model.EngineCapacityML = data.EngineCapacityML;
			model.TurboType = data.TurboType;
			model.FuelType = data.FuelType;
			model.FuelClass = data.FuelClass;
			model.DrivingForm = data.DrivingForm;
			model.BodyForm = data.BodyForm;
			model.TankCapacityL = data.TankCapacityL;
			model.TyreSpecFront = data.TyreSpecFront;
			model.TyreSpecRear = data.TyreSpecRear;
			model.TyreSpecSpare = data.TyreSpecSpare;
			model.Vin = vincode;
		}
	}

	private void setListener() {
		this.nextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchToAddKeepRecordActivity();				
			}
		});
		
		this.selectCityBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hides the soft keyboard first so it does not cover the grid panel that is about
				// to open.
				InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus != null) {
					im.hideSoftInputFromWindow(focus.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// The panel's visibility is the toggle state: a visible panel is hidden and slid
				// down, and a hidden one is shown and slid up.
				if(selectCityParent.getVisibility() == View.VISIBLE){
					selectCityParent.setVisibility(View.GONE);
					dismissAnim();
				}else {
					selectCityParent.setVisibility(View.VISIBLE);
					showAnim();
					// Posting defers fullScroll until the now-visible panel has been laid out, so
					// scrolling to the bottom reaches it.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}
		});
		
		
		this.buyDateParent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showSelectTimeDialog();
			}
		});
		inputDistance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Focusing any input field closes an open region panel so the keyboard and the
				// grid are not both on screen.
				if(arg1 && selectCityParent != null){
					selectCityParent.setVisibility(View.GONE);
					dismissAnim();
				}
			}
		});
		inputCarIndentify.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1 && selectCityParent != null){
					selectCityParent.setVisibility(View.GONE);
					dismissAnim();
				}
			}
		});
		inputCarColor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1 && selectCityParent != null){
					selectCityParent.setVisibility(View.GONE);
					dismissAnim();
				}
			}
		});
		inputEnginCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1 && selectCityParent != null){
					selectCityParent.setVisibility(View.GONE);
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Empty entries in the array are ignored, so clicking them leaves the panel open
				// and the text unchanged.
				if(!TextUtils.isEmpty(arr[arg2])){
					showCity.setText(arr[arg2]);
					selectCityParent.setVisibility(View.GONE);
					dismissAnim();
				}
			}
		});
	}
	
	/**
	 * Opens a date picker preset to the date already shown; if that text is not yyyy-MM-dd, the
	 * parse fails and the picker starts at today.
	 */
	private void showSelectTimeDialog() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		String shownDate = showBuyDate.getText().toString();
		try {
			Date date = sdf.parse(shownDate);
			calendar.setTime(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// The OnDateSetListener does nothing; the chosen date is read from the DatePicker in the
		// custom positive button instead.
		final DatePickerDialog datePickerDialog = new DatePickerDialog(AddCarMessageActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
					}
				}, year, month, day);
		final DatePicker datePicker = datePickerDialog.getDatePicker();

		// The lower bound is parsed with the same format; setMinDate and show sit in the same try,
		// so a parse failure here means the dialog never appears.
		String mindate = "1990-01-01";
		try {
			Date date = sdf.parse(mindate);
			datePicker.setMinDate(date.getTime());
			datePickerDialog.setCanceledOnTouchOutside(true);
			// Replacing both buttons sets their labels and makes the positive one the only path
			// that writes a date.
			datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
					getString(R.string.dialog_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							datePickerDialog.dismiss();
						}
					});
			datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
					getString(R.string.finish_string),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							datePickerDialog.dismiss();
							int date = datePicker.getDayOfMonth();
							int month = datePicker.getMonth();
							int year = datePicker.getYear();
							// DatePicker months are 0-based, so the month is padded when the index
							// is below 9: index 8 gives "09" and index 9 gives "10". Day 7 gives
							// "07". The result is the yyyy-MM-dd form that the checks parse.
							showBuyDate.setText(new StringBuilder().append(year)
									.append("-")
									.append((month < 9) ? "0" : "")
									.append(month + 1).append("-")
									.append((date < 10) ? "0" : "").append(date).toString());
						}
					});
			datePickerDialog.show();

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	private void switchToAddKeepRecordActivity() {
		String licenseNumber = inputCarIndentify.getText().toString();
		String capital = showCity.getText().toString().trim();
		// The selected region text is put in front of the typed plate, and every space is then
		// removed, so a prefix plus "A 123 45" becomes prefix plus "A12345" before the pattern
		// check.
		licenseNumber  = (capital + licenseNumber).replaceAll(" ","");
		String distance = inputDistance.getText().toString();
		String buydate = showBuyDate.getText().toString();
		
		String carColor = inputCarColor.getText().toString();
		String enginNumber = inputEnginCode.getText().toString();

		// Checks run in this order, and the first failure shows its toast and stops. Distance must
		// be a positive number. The purchase year must not be before the model year. The purchase
		// day must be before today. The plate must be non-empty and match the pattern in
		// isChinese.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		if (TextUtils.isEmpty(distance) || Double.parseDouble(distance) <= 0) {
			Toast.makeText(AddCarMessageActivity.this, R.string.please_input_current_distance, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// checkOnSaleDate returns false on unparseable text as well, so a date that cannot be read
		// gets this toast rather than the one below.
		if(TextUtils.isEmpty(buydate) || !checkOnSaleDate(vmData.getModelYear(), buydate, format)){
			Toast.makeText(AddCarMessageActivity.this, R.string.please_input_but_date, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!checkBuyDate(vmData.getModelYear(), buydate, format)) {
			Toast.makeText(AddCarMessageActivity.this, R.string.please_input_correct_buy_date, Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(licenseNumber)) {
			Toast.makeText(AddCarMessageActivity.this, R.string.please_input_car_idengify, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!isChinese(licenseNumber)) {
			Toast.makeText(AddCarMessageActivity.this, R.string.please_input_correct_car_license_number, Toast.LENGTH_SHORT).show();
			return;
		}
		// The model is filled only after every check passes, so a rejected submit leaves it
		// unchanged.
		String userId = DirectoryConfiguration.getUserId(this);
		model.LicenseNumber = licenseNumber;
		model.Color = carColor;
		model.PurchaseDate = buydate;
		// KM keeps the same text already checked as a positive number, stored as a double.
		model.KM = Double.parseDouble(distance);
		model.EngineNumber = enginNumber;
		addCarMsgs(userId, model);
		
	}

	private void addCarMsgs(String userId, final CreateVehicleModel model) {
		// With no network, no request is sent and no loading view is shown.
		if(!CheckNetworkUtil.isConnect(this)){
			Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
			return;
		}else {
			CreateVehicleInvokeItem item = new CreateVehicleInvokeItem(userId, model);
			// The loading view is dismissed in both the success and the failure callback, so it
			// never outlives the request.
			LoadingView.show(this, this);
			WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {
				
				@Override
				public void handleSuccess(HttpInvokeItem item, boolean isCache) {
					LoadingView.dismiss();
					CreateVehicleInvokeItem.Result result = ((CreateVehicleInvokeItem) item).getOutput();
					// Code 0 is treated as success, and the result's description is passed on as
					// the new vehicle's id; any other code shows the same toast as a transport
					// failure.
					if(result.getCode() == 0){			
						Intent intent = new Intent(AddCarMessageActivity.this,AddKeepRecordActivity.class);
						intent.putExtra(AppConstants.WVMID, vmData.getWVMId());
						intent.putExtra("modelyear", vmData.getModelYear());
						// The next screen gets the purchase date stored in the model, which is the
						// yyyy-MM-dd text that passed the checks.
						intent.putExtra("createTime", model.PurchaseDate);
						intent.putExtra(AppConstants.VIHECLEID, result.getDescription());
						startActivity(intent);
					}else {
						Toast.makeText(AddCarMessageActivity.this, getString(R.string.create_car_msgs_failed), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void handleFailure(HttpInvokeItem item, boolean isCache) {
					LoadingView.dismiss();
					Toast.makeText(AddCarMessageActivity.this, getString(R.string.create_car_msgs_failed), Toast.LENGTH_SHORT).show();
				}
			});
		}	
	}

	private boolean isChinese(String str) {
		String regex = "[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
	/**
	 * Returns true only for a day strictly before today. Today's date parses to midnight, which is
	 * not later than now, but its formatted text equals today's, so it fails. Yesterday passes.
	 * Tomorrow fails the millisecond comparison, and a parse failure returns false.
	 */
	private boolean checkBuyDate(String modelYear, String inputBuyDate, SimpleDateFormat format) {
		boolean result = false;
		try {
			Date date = format.parse(inputBuyDate);
			Calendar bigCal = (Calendar) Calendar.getInstance()
					.clone();
			Calendar smallCal = (Calendar) bigCal
					.clone();
			smallCal.setTime(date);
			if (smallCal.getTimeInMillis() <= bigCal.getTimeInMillis() && !format.format(bigCal.getTime()).equals(format.format(date))) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Compares only the calendar year of the purchase date with the model year. With model year Y,
	 * a purchase in Y or later passes, a purchase in Y-1 fails, and unparseable date text returns
	 * false.
	 */
	private boolean checkOnSaleDate(String modelYear, String inputBuyDate, SimpleDateFormat format) {
		boolean result = false;
		try {
			Date date = format.parse(inputBuyDate);
			Calendar smallCal = (Calendar) Calendar.getInstance()
					.clone();
			smallCal.setTime(date);
			int year = smallCal.get(Calendar.YEAR);
			int productYear = Integer.parseInt(modelYear);
			
			if (year >= productYear) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		View focus = getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
		}
		return super.onTouchEvent(event);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open region panel, and only finishes the activity when the panel is
		// already hidden; either way the key is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(selectCityParent != null && selectCityParent.getVisibility() == View.VISIBLE){
				selectCityParent.setVisibility(View.GONE);
				dismissAnim();
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Slides the panel from its own position down by its full height over one second.
	 */
	private void dismissAnim() {
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		translateAnimation.setDuration(1000);
		selectCityParent.startAnimation(translateAnimation);
	}
	
	/**
	 * The reverse of dismissAnim: starts one panel height below and slides up into place over one
	 * second.
	 */
	private void showAnim() {
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0f);
		translateAnimation.setDuration(1000);
		selectCityParent.startAnimation(translateAnimation);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng analytics calls are paired in onResume and onPause so the library can track
		// time spent on this screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
