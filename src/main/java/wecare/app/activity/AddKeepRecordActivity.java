/*
 * Lets the user record a vehicle's last maintenance by hand: the maintenance items for the vehicle
 * are fetched from the server into a grid, and the user picks a date, enters the distance, ticks
 * items and chooses a store before submitting. init reads the vehicle ids, model year and purchase
 * date from the launching intent and binds the views, so it must run before initadapter, whose
 * callback fills the shared list and toggles those views. createMaintenceRecord checks the inputs
 * in a fixed order, stopping with a toast at the first failure, then posts only the ticked items.
 * A successful save, or the switch button, opens the home screen and finishes every activity
 * registered in WeCareApplication.activities.
 */
package wecare.app.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.MyGridViewAdapter;
import wecare.app.datamodel.StoreInfo;
import wecare.app.entity.VeHicleMaintenanceItem;
import wecare.app.entity.VehicleMaintenanceItemData;
import wecare.app.invokeitem.AddMaintenceInvokeItem;
import wecare.app.invokeitem.VehicleMaintenanceInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;
import wecare.app.widget.MyGridView;

public class AddKeepRecordActivity extends BaseActivity {
    private TextView lastKeepTime;// 上次保养时间
    private EditText lastDistance;// 已行驶公里数
    private LinearLayout lastKeepTimeParent;// 上次保养选择组件
    private MyGridView myGridView;
    private MyGridViewAdapter adapter;
    /**
     * Holds the server's maintenance items. initadapter replaces it on each successful load and
     * may set it to null, so readers check for null as well as empty. The grid adapter is built on
     * this same list, and each item's part-type flag is what createMaintenceRecord reads to find
     * the ticked items.
     */
    private ArrayList<VehicleMaintenanceItemData> list = new ArrayList<VehicleMaintenanceItemData>();
    private Button nextBtn;
    private LinearLayout viewParent;
    private LinearLayout nodataView;
    private ImageView nodataImageView;
    private TextView noDataTextView;
    private Button switchBtn;
    private LinearLayout showParent;
    private TextView showShopTv;
    /**
     * Stays null until a store is returned from ChooseShopActivity, and submission is refused
     * while it is null.
     */
    private StoreInfo storeInfo;
    /**
     * Sent to the server to fetch the maintenance items, and passed on to expert mode.
     */
    private String wvmId;
    private String vehicleId;
    /**
     * Model year and purchase date come from the intent and are the lower bounds checkBuyData
     * applies to the entered date.
     */
    private String modelYear;
    private String buyDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisibilityForHomeButton(true);
        setVisibilityForRightButton(false);
        setVisibilityForNextButton(true);
        setActionbarRightTv(getString(R.string.expert_mode));
        setActionbarTitle(getString(R.string.add_car_keep_record));
        setContentView(R.layout.add_car_keep_record_by_hand_activity);
        // Order matters: the views must be bound before initadapter's callback touches them, and
        // before setListener attaches click handlers.
        init();
        initadapter();
        setListener();
    }

    private void setListener() {
        nextBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                createMaintenceRecord();
            }
        });
        lastKeepTimeParent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSelectTimeDialog();
            }
        });
        // The no-data view doubles as a retry button that reloads the items from the server.
        nodataView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initadapter();
            }
        });

        switchBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddKeepRecordActivity.this, HomeFragmentActivity.class);
                startActivity(intent);
                // Finishes each registered activity, this one included because init adds it, so
                // only the new home screen is left on the stack.
                for (Activity activity : WeCareApplication.activities) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
        showParent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddKeepRecordActivity.this, ChooseShopActivity.class);
                // The request code must match the one checked in onActivityResult.
                startActivityForResult(intent, AppConstants.REQUEST_CODE_CHOOSE_SHOP_DETAIL_NAME);
            }
        });
    }

    private void showSelectTimeDialog() {
        // Opens the picker on the date already shown. If that text fails to parse, the calendar
        // keeps the current date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String shownDate = lastKeepTime.getText().toString();
        try {
            Date date = sdf.parse(shownDate);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The date-set listener does nothing; the result is read from the picker in the positive
        // button's handler instead.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }

        }, year, month, day);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        // Dates before 1990-01-01 cannot be picked. The rest of the setup and show() sit inside
        // the same try, so the dialog is only shown if this constant parses.
        String mindate = "1990-01-01";
        try {
            Date date = sdf.parse(mindate);
            datePicker.setMinDate(date.getTime());
            datePickerDialog.setCanceledOnTouchOutside(true);
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    datePickerDialog.dismiss();
                }
            });
            datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.finish_string), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    datePickerDialog.dismiss();
                    int _day = datePicker.getDayOfMonth();
                    int _month = datePicker.getMonth();
                    int _year = datePicker.getYear();
                    // DatePicker months are zero-based, so the zero is padded when the index is
                    // below 9. For example, index 8 displays as "09" and index 9 as "10". Days are
                    // padded below 10, so 5 June becomes "2016-06-05" in the same yyyy-MM-dd
                    // format that showSelectTimeDialog and checkBuyData parse.
                    lastKeepTime.setText(new StringBuilder().append(_year).append("-").append(_month < 9 ? "0" : "") // 判断月份是几月份
                            .append(_month + 1).append("-").append((_day < 10) ? "0" : "").append(_day));

                }
            });
            datePickerDialog.show();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // 创建保养记录
    private void createMaintenceRecord() {
        // The checks run in this order: network, loaded items, non-empty date, date range,
        // non-empty distance, distance limit, at least one ticked item, chosen store. Each failure
        // shows its own toast and nothing is sent.
        if (CheckNetworkUtil.isConnect(this)) {
            if (list != null && list.size() > 0) {
                String userid = DirectoryConfiguration.getUserId(this);
                final String lastDate = lastKeepTime.getText().toString();
                String lastKm = lastDistance.getText().toString();
                VeHicleMaintenanceItem item = new VeHicleMaintenanceItem();
                if (TextUtils.isEmpty(lastDate)) {
                    Toast.makeText(this, R.string.please_input_last_time_keep_time, Toast.LENGTH_SHORT).show();
                } else {
                    // inputBuyDate here is the entered maintenance date, checked against the model
                    // year and purchase date from the intent.
                    boolean flag = checkBuyData(modelYear, lastDate, buyDate);
                    if (flag) {
                        item.setLastDate(lastDate);
                        if (!TextUtils.isEmpty(lastKm)) {
                            double lastKmValue = Double.parseDouble(lastKm);
                            // The distance limit is an integer resource, so it can be changed
                            // without touching this code. A value above it is rejected, while a
                            // value equal to it passes.
                            int MAX_DISTANCE = getResources().getInteger(R.integer.max_distance);
                            if (lastKmValue > MAX_DISTANCE) {
                                Toast.makeText(this, getString(R.string.distance_is_too_large), Toast.LENGTH_SHORT).show();
                            } else {
                                item.setLastKm(Double.parseDouble(lastKm));
                                List<String> typeCodes = new ArrayList<String>();
                                // Collects the maintenance code of every item whose part type is
                                // flagged, skipping null entries. These codes are the only items
                                // sent.
                                for (Iterator<VehicleMaintenanceItemData> iterator = list.iterator(); iterator.hasNext();) {
                                    VehicleMaintenanceItemData itemdata = iterator.next();
                                    if (itemdata != null) {
                                        boolean typeflag = itemdata.getPartTypeData().isFlag();
                                        if (typeflag) {
                                            String code = itemdata.getMaintenanceCode();
                                            typeCodes.add(code);
                                        }
                                    }

                                }
                                if (typeCodes.size() > 0) {
                                    item.setTypeCode(typeCodes);
                                    // A store must have been chosen and its id must turn into a
                                    // non-empty string before the request is built.
                                    if (storeInfo != null && !TextUtils.isEmpty(storeInfo.getStoreId().toString())) {
                                        item.setStoreId(storeInfo.getStoreId().toString());
                                        AddMaintenceInvokeItem addMaintenceInvokeItem = new AddMaintenceInvokeItem(userid, vehicleId, item);
                                        // The loading view is shown before the async call and
                                        // dismissed in both callbacks, so neither path leaves it
                                        // on screen.
                                        LoadingView.show(this, this);
                                        WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(addMaintenceInvokeItem, 3, true, new HttpEngineCallback() {

                                            @Override
                                            public void handleSuccess(HttpInvokeItem item, boolean isCache) {
                                                LoadingView.dismiss();
                                                AddMaintenceInvokeItem.Result result = ((AddMaintenceInvokeItem) item).getOutput();
                                                // A code of 0 counts as success and returns to a
                                                // fresh home screen. The server's description is
                                                // shown as a toast either way.
                                                if (result.code == 0) {
                                                    Intent intent = new Intent(AddKeepRecordActivity.this, HomeFragmentActivity.class);
                                                    startActivity(intent);
                                                    for (Activity activity : WeCareApplication.activities) {
                                                        if (activity != null) {
                                                            activity.finish();
                                                        }
                                                    }
                                                }
                                                Toast.makeText(AddKeepRecordActivity.this, result.description, Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void handleFailure(HttpInvokeItem item, boolean isCache) {
                                                LoadingView.dismiss();
                                                Toast.makeText(AddKeepRecordActivity.this, getString(R.string.add_keep_record_failed), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(this, getString(R.string.hint_maintenance_store_address), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, getString(R.string.please_select_last_time_keep_content), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Without a distance the request is not sent; the toast asks the user
                            // to enter one.
                            item.setLastKm(0.0);
                            Toast.makeText(this, R.string.please_input_current_distance, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.please_input_correct_last_keep_time, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.please_select_last_time_keep_content), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
        }
    }

    // The date must not be before the model year or the purchase date, nor in the future
    private boolean checkBuyData(String modelYear, String inputBuyDate, String buyDate) {
        // Starts as valid and is cleared by the first failed check or a parse error in either
        // date. Both strings must be in yyyy-MM-dd form. Parsed dates fall at midnight, so today's
        // date passes the future check because midnight is not later than now. For example, with
        // model year "2015" and purchase date "2016-03-01", an entry of "2016-02-10" passes the
        // year check (2016 ≥ 2015) but fails because the purchase date is later.
        boolean flag = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(inputBuyDate);
            Date buyDat = format.parse(buyDate);
            Calendar calendar = Calendar.getInstance();
            // Both clones start from the same current calendar, and the original calendar keeps
            // the current time for the future check.
            Calendar cloneCal = (Calendar) calendar.clone();
            Calendar cloneBuyDate = (Calendar) calendar.clone();
            cloneBuyDate.setTime(buyDat);
            cloneCal.setTime(date);
            int inputYear = cloneCal.get(Calendar.YEAR);
            int inputmodelYear = Integer.parseInt(modelYear);
            // Only the year of the entered date is compared with the model year, so any day within
            // the model year passes.
            if (inputYear < inputmodelYear) {
                flag = false;
            } else {
                if (cloneBuyDate.getTimeInMillis() > cloneCal.getTimeInMillis()) {
                    flag = false;
                } else {
                    if (cloneCal.getTimeInMillis() > calendar.getTimeInMillis()) {
                        flag = false;
                    }
                }
            }
        } catch (ParseException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    // 实例化adapter
    private void initadapter() {
        // Loads the maintenance items for wvmId and shows either the grid or the no-data view.
        // Each success builds a new adapter over the new list.
        VehicleMaintenanceInvokeItem item = new VehicleMaintenanceInvokeItem(wvmId);
        LoadingView.show(this, this);
        WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {

            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isCache) {
                LoadingView.dismiss();
                // Replaces the shared list that createMaintenceRecord reads, so the grid and the
                // submitted items always come from the same load.
                list = ((VehicleMaintenanceInvokeItem) item).getOutput();
                if (list != null && list.size() > 0) {
                    viewParent.setVisibility(View.VISIBLE);
                    nodataView.setVisibility(View.INVISIBLE);
                    adapter = new MyGridViewAdapter(AddKeepRecordActivity.this, list);
                    myGridView.setAdapter(adapter);
                } else {
                    viewParent.setVisibility(View.INVISIBLE);
                    nodataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean isCache) {
                // On failure a list already shown stays; without one the no-data view offers a retry.
                LoadingView.dismiss();
                if (list == null || list.size() == 0) {
                    viewParent.setVisibility(View.INVISIBLE);
                    nodataView.setVisibility(View.VISIBLE);
                }
                Toast.makeText(AddKeepRecordActivity.this, getString(R.string.get_keep_record_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void init() {
        // Registers this screen so the finish loops after a save or switch also close it.
        WeCareApplication.activities.add(this);
        wvmId = getIntent().getStringExtra(AppConstants.WVMID);
        vehicleId = getIntent().getStringExtra(AppConstants.VIHECLEID);
        modelYear = getIntent().getStringExtra("modelyear");
        buyDate = getIntent().getStringExtra("createTime");
        lastKeepTime = (TextView) findViewById(R.id.edit_keep_time);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The date starts as today, in the format showSelectTimeDialog and checkBuyData parse.
        lastKeepTime.setText(format.format(calendar.getTime()));
        lastDistance = (EditText) findViewById(R.id.edit_distance);
        lastKeepTimeParent = (LinearLayout) findViewById(R.id.last_keep_time);
        myGridView = (MyGridView) findViewById(R.id.my_gridview);
        nextBtn = (Button) findViewById(R.id.next_step);
        viewParent = (LinearLayout) findViewById(R.id.view_parent);
        nodataView = (LinearLayout) findViewById(R.id.no_data_view);
        // Both the content and the no-data views start hidden until initadapter's callback decides
        // which one to show.
        viewParent.setVisibility(View.INVISIBLE);
        nodataView.setVisibility(View.INVISIBLE);
        // The no-data layout uses the platform's generic icon and text1 ids for its image and
        // message.
        nodataImageView = (ImageView) findViewById(android.R.id.icon);
        nodataImageView.setImageResource(R.drawable.record_icon_no_data);
        noDataTextView = (TextView) findViewById(android.R.id.text1);
        noDataTextView.setText(getString(R.string.temperay_no_data));
        switchBtn = (Button) findViewById(R.id.switch_btn);
        // 展示商家地点
        showParent = (LinearLayout) findViewById(R.id.pick_store_view);
        showShopTv = (TextView) findViewById(R.id.maintenance_store_address);
    }

    /**
     * Expert mode gets the same vehicle id, model id, purchase date and model year this screen
     * received.
     */
    @Override
    protected void responseToNextStepButton() {
        super.responseToNextStepButton();
        Intent intent = new Intent(AddKeepRecordActivity.this, ExpertModeActivity.class);
        intent.putExtra(AppConstants.WVMID, wvmId);
        intent.putExtra(AppConstants.VIHECLEID, vehicleId);
        intent.putExtra("createTime", buyDate);
        intent.putExtra("modelYear", modelYear);
        startActivity(intent);
    }

    /**
     * Activity.onTouchEvent runs only for touches no view consumed, so tapping empty space hides
     * the soft keyboard from the focused field.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the store-picker request is handled; a cancelled pick
        // leaves the previous store in place.
        if (AppConstants.REQUEST_CODE_CHOOSE_SHOP_DETAIL_NAME == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The chosen store is kept for submission, and its name is shown in the store
                // field.
                storeInfo = data.getParcelableExtra("StoreInfo");
                showShopTv.setText(storeInfo.getName());
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics page tracking: onResume and onPause are paired so each visit to this
        // screen is recorded as a session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

}
