/*
 * Robolectric tests that drive the add-car flow screen by screen: choosing brand, series, model
 * and year (or typing a VIN), filling in the car's details, then entering its last maintenance in
 * simple or expert mode. Each test taps real views, follows the activities each tap starts, and
 * checks toasts, dialogs and labels. It then checks what the test server stored in its vehicles
 * map. Private helpers chain the screens in order: vinInput feeds vinYears, finishYearStyle
 * reaches the details screen, and fill submits it. keepRecord builds the maintenance screen
 * directly from the intent extras it needs, so the maintenance tests skip the earlier screens.
 */
package wecare.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wecare.app.JobTestBase;
import wecare.app.R;
import wecare.app.activity.AddCarMessageActivity;
import wecare.app.activity.AddKeepRecordActivity;
import wecare.app.activity.ChooseShopActivity;
import wecare.app.activity.ExpertModeActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.InputVINActivity;
import wecare.app.activity.SelectCarCategoryActivity;
import wecare.app.activity.SelectCarSeriaActivity;
import wecare.app.activity.SelectCarTypeActivity;
import wecare.app.activity.SelectCarYearStyleActivity;
import wecare.app.adapter.ExpertModeAdapter;
import wecare.app.utils.AppConstants;
import wecare.app.view.PinnedHeaderPullToRefreshListView;

/** Issue 8: add a car by brand or by VIN, then enter its last maintenance (simple or expert mode). */
public class AddCarJobsTest extends JobTestBase {
    /**
     * A 17-character VIN. The VIN tests expect it to lead to a 2014 year style and to come back in
     * the created vehicle's Vin field.
     */
    private static final String VIN = "LFV2A21K8E3000001";

    /**
     * Walks the whole brand path. The index blade jumps to a section, and three expandable lists
     * then narrow the choice to series, model and year style. The details screen's starting date
     * and the stored car's fields are checked at the end.
     */
    @Test
    public void addsACarByBrandSeriesModelAndYear() {
        SelectCarCategoryActivity brands = open(login(PHONE), SelectCarCategoryActivity.class);
        ListView list = ((PinnedHeaderPullToRefreshListView) brands.findViewById(R.id.external_user_list_view)).getRefreshableView();
        View blade = brands.findViewById(R.id.external_user_index_view);
        // A MotionEvent needs times from the uptime clock; the same value serves as down time and
        // event time for this single ACTION_DOWN.
        long t = SystemClock.uptimeMillis();
        // The y coordinate is 4.5/27 of the blade's height, the middle of the fifth of 27 equal
        // bands, which the trailing note ties to section D. x = 5 keeps the touch just inside the
        // blade's left edge.
        blade.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, blade.getHeight() * 4.5f / 27, 0)); // "D"
        // Runs what the touch queued on the main looper, so getSelectedItemPosition already
        // reflects the jump when it is read below.
        shadowOf(Looper.getMainLooper()).idle();
        // The selected position is the section's header, so +1 clicks the first brand row beneath
        // it.
        list.performItemClick(null, list.getSelectedItemPosition() + 1, 0); // the row under section D: 大众
        SelectCarTypeActivity types = open(brands, SelectCarTypeActivity.class);
        tapChild(types, 0, 1); // the named series 高尔夫
        SelectCarSeriaActivity series = open(types, SelectCarSeriaActivity.class);
        tapChild(series, 0, 1); // 高尔夫 GTI
        SelectCarYearStyleActivity years = open(series, SelectCarYearStyleActivity.class);
        // Takes the first style of the first group. finishYearStyle taps next and waits, then
        // returns the details screen.
        AddCarMessageActivity message = finishYearStyle(years, 0, 0);
        // The purchase date already holds this value before fill picks another one.
        assertEquals("2015-01-01", ((TextView) message.findViewById(R.id.buy_date)).getText().toString());

        // 15000 km, bought 2015-06-01, plate A12345. fill also picks the first province cell,
        // which is why the stored licence below reads 京A12345.
        fill(message, "15000", 2015, 6, 1, "A12345");
        AddKeepRecordActivity keep = open(message, AddKeepRecordActivity.class);
        // Only one car has been created, so the first value of the vehicles map is that car.
        JSONObject car = server.vehicles.values().iterator().next();
        // The seven stored fields are joined with spaces so one assertion compares them all and a
        // failure prints every value.
        assertEquals("京A12345 高尔夫 GTI 2.0TSI GTI 2015-06-01 15000 白色 E001", car.optString("LicenseNumber") + " "
                + car.optString("ModelName") + " " + car.optString("ModelVersion") + " " + car.optString("PurchaseDate") + " "
                + car.optString("KM") + " " + car.optString("Color") + " " + car.optString("EngineNumber"));
        // The maintenance screen opened for this GTI lists nine items. The 速腾 in the reload test
        // gets twelve.
        assertEquals(9, ((GridView) keep.findViewById(R.id.my_gridview)).getCount());
    }

    /**
     * The VIN path, checking that the chosen year style reaches the details screen and that the
     * car is stored with the VIN and the style's LYID.
     */
    @Test
    public void addsACarByVinAndSendsTheVin() {
        SelectCarYearStyleActivity years = vinYears();
        tapChild(years, 0, 1);
        // Next sends the request, but settle is called only after the deselect below. The screen
        // must therefore go on with the style chosen at this moment, not with the list's later
        // state.
        years.findViewById(R.id.action_bar_next).performClick();
        tapChild(years, 0, 1); // deselected before the reply arrives
        settle();
        AddCarMessageActivity message = open(years, AddCarMessageActivity.class);
        // caryear is the extra the details screen was started with; it must be the year of the
        // style chosen before the deselect.
        assertEquals("2014", message.getIntent().getStringExtra("caryear"));
        fill(message, "8000", 2014, 9, 1, "B88888");
        open(message, AddKeepRecordActivity.class);
        JSONObject car = server.vehicles.values().iterator().next();
        // Vin and LYID are joined so one assertion covers both; VW-ST-1402 is the LYID expected
        // for the style tapped above.
        assertEquals(VIN + " VW-ST-1402", car.optString("Vin") + " " + car.optString("LYID"));
    }

    /**
     * Both VIN errors. A 13-character code is refused at once, without waiting for settle. A
     * 17-character code the server does not know gets the not-found toast after the lookup.
     */
    @Test
    public void aShortOrUnknownVinShowsTheVinMessages() {
        InputVINActivity input = vinInput();
        ((EditText) input.findViewById(R.id.input_vin_code)).setText("LFV2A21K8E300");
        input.findViewById(R.id.find_car_category).performClick();
        assertEquals("请输入17位VIN码", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.input_vin_code)).setText("WDB12345678901234");
        input.findViewById(R.id.find_car_category).performClick();
        settle();
        assertEquals("VIN码有误或未找到车型", ShadowToast.getTextOfLatestToast());
        // Null means neither failure started the year-style screen.
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    /**
     * Runs every bad-input case on one details screen and expects each case's toast. Afterwards no
     * car may exist and no screen may have started.
     */
    @Test
    public void carDetailsChecksShowTheirMessagesAndCreateNothing() {
        AddCarMessageActivity message = finishYearStyle(vinYears(), 0, 0); // a 2014 速腾
        // Each row holds mileage, purchase date, plate and expected toast. Empty and 0.0 both
        // count as no mileage. 2013-12-31 is refused while 2014-01-01 passes, which matches the
        // 2014 model year. 2099-01-01 lies after today. A five-character plate and a lower-case
        // plate are both refused.
        String[][] cases = {{"", "2015-06-01", "A12345", "请输入当前行驶里程"},
                {"0.0", "2015-06-01", "A12345", "请输入当前行驶里程"},
                {"100", "2013-12-31", "A12345", "请输入正确的购车日期"},
                {"100", "2099-01-01", "A12345", "购车日期不能晚于今天"},
                {"100", "2014-01-01", "A1234", "请输入正确的车牌号"},
                {"100", "2014-01-01", "a12345", "请输入正确的车牌号"}};
        for (String[] c : cases) {
            ((EditText) message.findViewById(R.id.edit_distance)).setText(c[0]);
            ((TextView) message.findViewById(R.id.buy_date)).setText(c[1]);
            ((EditText) message.findViewById(R.id.car_identify)).setText(c[2]);
            message.findViewById(R.id.next_step).performClick();
            settle();
            // The date and plate form the failure message, so a broken case names itself.
            assertEquals(c[1] + " " + c[2], c[3], ShadowToast.getTextOfLatestToast());
        }
        // Six taps on next, and not one of them created a vehicle on the server.
        assertTrue(server.vehicles.isEmpty());
        assertNull(shadowOf(message).getNextStartedActivity());
    }

    /**
     * Simple mode: tick two items, pick the last maintenance date, type the mileage and choose a
     * shop, then save. The screen gives way to home, and the stored record carries exactly those
     * values.
     */
    @Test
    public void entersTheLastMaintenanceWithAShopAndTheCarShowsAtHome() throws Exception {
        AddKeepRecordActivity keep = keepRecord();
        GridView grid = keep.findViewById(R.id.my_gridview);
        grid.getChildAt(0).findViewById(R.id.select_project_parent).performClick(); // 机油
        grid.getChildAt(1).findViewById(R.id.select_project_parent).performClick(); // 机油滤
        // Opens a DatePickerDialog, which pickDate finds as the latest dialog.
        keep.findViewById(R.id.last_keep_time).performClick();
        pickDate(2016, 3, 5);
        ((EditText) keep.findViewById(R.id.edit_distance)).setText("14000");
        keep.findViewById(R.id.pick_store_view).performClick();
        ChooseShopActivity shops = open(keep, ChooseShopActivity.class);
        ((ListView) shops.findViewById(R.id.shop_list_view)).performItemClick(null, 1, 0);
        // Robolectric records the result ChooseShopActivity sets on the row click but does not
        // deliver it. receiveResult hands the request intent, result code and data back to the
        // maintenance screen.
        shadowOf(keep).receiveResult(shadowOf(keep).getNextStartedActivityForResult().intent,
                shadowOf(shops).getResultCode(), shadowOf(shops).getResultIntent());
        assertEquals("西城快修店", ((TextView) keep.findViewById(R.id.maintenance_store_address)).getText().toString());
        keep.findViewById(R.id.next_step).performClick();
        settle();

        Activity home = open(keep, HomeFragmentActivity.class);
        // The maintenance screen finishes once home starts, so it is not left on the back stack.
        assertTrue(keep.isFinishing());
        // The simple-mode save creates one record, at index 0 of the car's Records.
        JSONObject record = server.vehicles.values().iterator().next().getJSONArray("Records").getJSONObject(0);
        // substring(0, 10) keeps the yyyy-MM-dd part of ReservedDate whatever time follows it.
        // StoreId must be the id of the shop at list position 1, and Codes the codes of the two
        // ticked items.
        assertEquals("2016-03-05 14000 5e7a2c4b6d8f40a1b3c5d7e9f1a30002 [\"EngineOil_MI\",\"EngineOilFilter_MI\"]",
                record.get("ReservedDate").toString().substring(0, 10) + " " + record.get("KM") + " "
                        + record.get("StoreId") + " " + record.get("Codes"));
        // Home now shows the model text of the car that keepRecord created.
        assertEquals("速腾 1.4TSI 手动舒适型", ((TextView) home.findViewById(R.id.home_car_type)).getText().toString());
    }

    /**
     * Save checks in turn. With no item ticked, the items are reported first. With an item ticked
     * and the screen's own date, the missing shop is reported. Once the date is set before the
     * 2015-03-01 purchase, the date error is reported even though the shop is still missing.
     */
    @Test
    public void maintenanceChecksDateItemsAndShopBeforeSaving() {
        AddKeepRecordActivity keep = keepRecord();
        keep.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)); // no view has the focus
        ((EditText) keep.findViewById(R.id.edit_distance)).setText("14000.5");
        keep.findViewById(R.id.next_step).performClick();
        assertEquals("请选择上次保养内容", ShadowToast.getTextOfLatestToast());
        ((GridView) keep.findViewById(R.id.my_gridview)).getChildAt(0).findViewById(R.id.select_project_parent).performClick();
        keep.findViewById(R.id.next_step).performClick();
        assertEquals("请选择保养门店", ShadowToast.getTextOfLatestToast());
        ((TextView) keep.findViewById(R.id.edit_keep_time)).setText("2015-02-28"); // before the purchase
        keep.findViewById(R.id.next_step).performClick();
        assertEquals("上次保养时间不正确", ShadowToast.getTextOfLatestToast());
        settle();
        // After settle the car's Records array is still empty, so none of the three failed taps
        // sent a save.
        assertEquals(0, server.vehicles.values().iterator().next().optJSONArray("Records").length());
    }

    /**
     * A grid cell handed back to the adapter for another item must show that item's tick state,
     * not the state left from its last item.
     */
    @Test
    public void aReusedCellShowsItsOwnItemsTick() {
        GridView grid = keepRecord().findViewById(R.id.my_gridview);
        grid.getChildAt(0).findViewById(R.id.select_project_parent).performClick(); // 机油 ticked
        // Passing cell 0 as convertView makes the adapter rebind that very view to item 1, which
        // is unticked.
        View cell = grid.getAdapter().getView(1, grid.getChildAt(0), grid); // its cell reused for 机油滤
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.show_isselected).getVisibility());
        // A fresh view for item 0 still shows the tick, so the state follows the item, not the
        // view.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.show_isselected).getVisibility());
    }

    /**
     * After new data, row 3 is bound before row 0. A mileage typed into row 3 must land on row 3's
     * item alone.
     */
    @Test
    public void expertModeRowsShownOutOfOrderKeepTheirOwnRecords() {
        AddKeepRecordActivity keep = keepRecord();
        keep.findViewById(R.id.action_bar_next).performClick();
        ListView rows = open(keep, ExpertModeActivity.class).findViewById(R.id.list_view);
        ((ExpertModeAdapter) rows.getAdapter()).setData(null); // new data while scrolled down: a lower row comes first
        // Row 3 is built first, ahead of any lower-numbered row; tapping its mileage field opens
        // the entry dialog.
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.edit_distance).performClick();
        Dialog km = ShadowDialog.getLatestDialog();
        ((EditText) ((LinearLayout) km.findViewById(R.id.content)).getChildAt(0)).setText("13000");
        // commitBtn writes the typed value back to the item behind the row that opened the dialog.
        km.findViewById(R.id.commitBtn).performClick();
        assertEquals("13000", ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.edit_distance)).getText().toString());
        // Row 0 stays blank, so the value was not written to whichever row happened to be bound
        // first.
        assertEquals("", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.edit_distance)).getText().toString());
    }

    /**
     * Expert mode gives each item its own date and mileage. Two rows are filled, and each becomes
     * a separate record.
     */
    @Test
    public void expertModeSavesADateAndMileagePerItem() throws Exception {
        AddKeepRecordActivity keep = keepRecord();
        keep.findViewById(R.id.action_bar_next).performClick();
        ExpertModeActivity expert = open(keep, ExpertModeActivity.class);
        ListView rows = expert.findViewById(R.id.list_view);
        // Lets the list lay out its rows before getChildAt is used on them.
        shadowOf(Looper.getMainLooper()).idle();
        // Row i gets 2016-(i+1)-10 and 13000 + 1000·i km: row 0 gets 2016-01-10 at 13000, and row
        // 1 gets 2016-02-10 at 14000.
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(i).findViewById(R.id.last_date).performClick();
            pickDate(2016, 1 + i, 10);
            rows.getChildAt(i).findViewById(R.id.edit_distance).performClick();
            Dialog km = ShadowDialog.getLatestDialog();
            ((EditText) ((LinearLayout) km.findViewById(R.id.content)).getChildAt(0)).setText(String.valueOf(13000 + i * 1000));
            km.findViewById(R.id.commitBtn).performClick();
        }
        expert.findViewById(R.id.next_step).performClick();
        settle();

        open(expert, HomeFragmentActivity.class);
        JSONArray records = server.vehicles.values().iterator().next().getJSONArray("Records");
        // Only the two edited rows are saved, one record each.
        assertEquals(2, records.length());
        // Record 1 comes from the second pass: the filter item at 2016-02-10 and 14000 km.
        assertEquals("2016-02-10 14000 [\"EngineOilFilter_MI\"]", records.getJSONObject(1).get("ReservedDate").toString()
                .substring(0, 10) + " " + records.getJSONObject(1).get("KM") + " " + records.getJSONObject(1).get("Codes"));
    }

    /**
     * When the first item load fails, the no-data view appears. Tapping it once the server answers
     * again fills the grid.
     */
    @Test
    public void aFailedItemLoadShowsTheNoDataViewWhoseTapLoadsAgain() {
        String vehicleId = loginWithCar("2015-03-01", 12000);
        System.setProperty("wecare.server", "http://127.0.0.1:1"); // nothing answers there
        AddKeepRecordActivity keep = keepRecord(vehicleId);
        View noData = keep.findViewById(R.id.no_data_view);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // The address is restored before the tap, or the reload would fail as well.
        System.setProperty("wecare.server", server.url());
        noData.performClick();
        settle();
        // Twelve items come back for this car.
        assertEquals(12, ((GridView) keep.findViewById(R.id.my_gridview)).getCount());
    }

    /** The maintenance screen for a 2014 速腾 bought 2015-03-01, opened with the extras AddCarMessageActivity gives it. */
    private AddKeepRecordActivity keepRecord() {
        return keepRecord(loginWithCar("2015-03-01", 12000));
    }

    /**
     * Builds the maintenance screen straight from an intent with the WVMID, model year, purchase
     * date and vehicle id extras, skipping the add-car screens.
     */
    private AddKeepRecordActivity keepRecord(String vehicleId) {
        Intent intent = new Intent().putExtra(AppConstants.WVMID, WVMID).putExtra("modelyear", "2014")
                .putExtra("createTime", "2015-03-01").putExtra(AppConstants.VIHECLEID, vehicleId);
        // setup drives the activity through create, start and resume; settle follows so the item
        // list has loaded before the screen is returned.
        AddKeepRecordActivity keep = Robolectric.buildActivity(AddKeepRecordActivity.class, intent).setup().get();
        settle();
        return keep;
    }

    /**
     * Reaches the VIN entry screen through the brand screen's action-bar button.
     */
    private InputVINActivity vinInput() {
        SelectCarCategoryActivity brands = open(login(PHONE), SelectCarCategoryActivity.class);
        brands.findViewById(R.id.action_bar_next).performClick();
        return open(brands, InputVINActivity.class);
    }

    /**
     * Enters the known VIN, waits for the lookup and returns the year-style screen it opened.
     */
    private SelectCarYearStyleActivity vinYears() {
        InputVINActivity input = vinInput();
        ((EditText) input.findViewById(R.id.input_vin_code)).setText(VIN);
        input.findViewById(R.id.find_car_category).performClick();
        settle();
        return open(input, SelectCarYearStyleActivity.class);
    }

    /**
     * Turns a group/child pair into a packed position and then into the flat position the list
     * uses for clicks.
     */
    private static void tapChild(Activity screen, int group, int child) {
        ExpandableListView list = screen.findViewById(R.id.home_expandableListView);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /**
     * Selects one year style, taps next and waits. It then returns the details screen that
     * follows.
     */
    private static AddCarMessageActivity finishYearStyle(SelectCarYearStyleActivity years, int group, int child) {
        tapChild(years, group, child);
        years.findViewById(R.id.action_bar_next).performClick();
        settle();
        return open(years, AddCarMessageActivity.class);
    }

    /** Types mileage, picks the purchase date, the province 京 and the plate, colour and engine number, then taps next. */
    private static void fill(AddCarMessageActivity message, String km, int y, int m, int d, String plate) {
        EditText distance = message.findViewById(R.id.edit_distance);
        shadowOf(message).setCurrentFocus(distance); // what the user typed in keeps the focus
        distance.setText(km);
        // The buy-date row opens the date picker that pickDate answers.
        message.findViewById(R.id.show_buy_date_parent).performClick();
        pickDate(y, m, d);
        message.findViewById(R.id.select_city_btn).performClick();
        ((GridView) message.findViewById(R.id.capital_grid)).performItemClick(null, 0, 0);
        ((EditText) message.findViewById(R.id.car_identify)).setText(plate);
        ((EditText) message.findViewById(R.id.edit_car_color)).setText("白色");
        ((EditText) message.findViewById(R.id.edit_engin_code)).setText("E001");
        // Next sends the new car. settle runs so callers can open the following screen and read
        // the stored vehicle.
        message.findViewById(R.id.next_step).performClick();
        settle();
    }

    /**
     * m is 1-based and becomes DatePicker's 0-based month. The positive button fires the date-set
     * callback, and idling the looper runs whatever that callback queued.
     */
    private static void pickDate(int y, int m, int d) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(y, m - 1, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
