/*
 * Drives the history tab of the home screen and the hand-entry form under Robolectric, against the
 * test server that the base class holds. carWithBooking and recordByHand seed that server through
 * the app's own invoke engine. historyTab then builds the home activity and switches to the
 * history page, and add, tick and confirm walk the hand-entry form. Rendered rows are read back
 * through row and t, and what the server actually stored is read through records(). The field vid
 * must be set, by carWithBooking or by a test's own loginWithCar call, before records() or
 * recordByHand run.
 */
package wecare.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.common.Guid;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wecare.app.JobTestBase;
import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.activity.AddRecordByHandActivity;
import wecare.app.activity.ChooseShopActivity;
import wecare.app.activity.HistoryDetailActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.PartsDetailActivity;
import wecare.app.datamodel.MaintenanceItemModel;
import wecare.app.datamodel.MaintenanceModel;
import wecare.app.fragment.RecordFragment;
import wecare.app.entity.VeHicleMaintenanceItem;
import wecare.app.invokeitem.AddMaintenceInvokeItem;
import wecare.app.invokeitem.PostMaintenance;
import wecare.app.utils.DirectoryConfiguration;

/** Issue 11: add a maintenance record by hand; see the maintenance history and one record. */
public class HistoryJobsTest extends JobTestBase {
    /**
     * Fixed store id, parsed into a Guid for the booking. The saved StoreId is compared against
     * this exact string, so the stored id is expected in the same undashed form.
     */
    static final String SHOP = "5e7a2c4b6d8f40a1b3c5d7e9f1a30001";
    /**
     * Computed once when the class loads, in the yyyy-MM-dd form the hand-entry date field shows.
     * The row assertion swaps its dashes for slashes to match the list's format.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * Vehicle id returned by loginWithCar. records() and recordByHand both key on it.
     */
    String vid;

    /** The car bought 2015-03-01 with 12000 km; a booking at SHOP in two days (its last chosen shop). */
    Date carWithBooking() {
        vid = loginWithCar("2015-03-01", 12000);
        MaintenanceModel m = new MaintenanceModel();
        m.setStoreId(Guid.parse(SHOP));
        // 86400000L is one day in milliseconds, so the booking lies 172,800,000 ms ahead of now. A
        // booking in the future sorts above any past hand record in the newest-first list.
        m.setDateTime(new Date(System.currentTimeMillis() + 2 * 86400000L));
        MaintenanceItemModel item = new MaintenanceItemModel();
        // The detail test expects this item's label in the first cell of the detail grid.
        item.setTypeCode("BrakeFluid_MI");
        m.getItems().add(item);
        // Posts the booking as the logged-in user. The date returned below is what the list and
        // detail screens must format.
        WeCareApplication.getBlueOfficeEngineInstance().invoke(new PostMaintenance(uid(), Guid.parse(vid), m), 3);
        return m.getDateTime();
    }

    /**
     * Stores a completed hand record with an empty store id and the single code EngineOil_MI. The
     * list then shows the hand-entry label where a shop name would go.
     */
    void recordByHand(String date, double km) {
        VeHicleMaintenanceItem rec = new VeHicleMaintenanceItem();
        rec.setLastDate(date);
        rec.setLastKm(km);
        rec.setStoreId("");
        rec.setTypeCode(Arrays.asList("EngineOil_MI"));
        WeCareApplication.getBlueOfficeEngineInstance().invoke(new AddMaintenceInvokeItem(uid(), vid, rec), 3);
    }

    /**
     * Reads the user id saved by the login on the Robolectric application.
     */
    static String uid() {
        return DirectoryConfiguration.getUserId(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the vehicle's Records array straight from the test server's map rather than through
     * the app. Bookings and hand records both land in this array, so a booking alone gives length
     * 1.
     */
    JSONArray records() throws Exception {
        return server.vehicles.get(vid).getJSONArray("Records");
    }

    /**
     * setup() creates, starts and resumes the activity. settle() follows before any view is read.
     */
    static HomeFragmentActivity home() {
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        settle();
        return home;
    }

    /**
     * record_parent is the tab button that shows the history page.
     */
    static HomeFragmentActivity historyTab() {
        HomeFragmentActivity home = home();
        home.findViewById(R.id.record_parent).performClick();
        settle();
        return home;
    }

    /**
     * Searches from the history list's grandparent, so the match is the add button inside the
     * history page's own layout. Searching the whole window would return whichever
     * right_btn_next_step it finds first.
     */
    static AddRecordByHandActivity add(HomeFragmentActivity home) {
        ((View) home.findViewById(R.id.history_list_view).getParent().getParent()).findViewById(R.id.right_btn_next_step).performClick();
        return open(home, AddRecordByHandActivity.class);
    }

    static ListView list(Activity home) {
        return (ListView) home.findViewById(R.id.history_list_view);
    }

    /**
     * Asks the adapter for a fresh view at position i instead of reading list children, so the row
     * renders even if the list has not laid it out. It joins time, mileage, shop and status with
     * '|'; for example, a hand record from 2016-05-01 at 8000 km gives
     * "2016/05/01|8,000公里|手动录入|已完成".
     */
    static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return t(v, R.id.history_item_time) + "|" + t(v, R.id.history_item_mileage) + "|"
                + t(v, R.id.history_item_address) + "|" + t(v, R.id.history_item_status_txt);
    }

    static String t(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String t(Activity a, int id) {
        return t(a.getWindow().getDecorView(), id);
    }

    /**
     * getChildAt counts only children the grid has laid out, so cell must index a visible cell.
     * Clicking select_project_parent toggles that project's tick.
     */
    static void tick(Activity add, int cell) {
        ((GridView) add.findViewById(R.id.my_gridview)).getChildAt(cell).findViewById(R.id.select_project_parent).performClick();
    }

    /**
     * Each call replaces the mileage text, so one form can be confirmed repeatedly with different
     * values.
     */
    static void confirm(Activity add, String km) {
        ((EditText) add.findViewById(R.id.edit_distance)).setText(km);
        add.findViewById(R.id.next_step).performClick();
        settle();
    }

    @Test
    public void historyListsRecordsAndBookingsNewestFirstAndOpensOne() throws Exception {
        Date booked = carWithBooking();
        recordByHand("2016-05-01", 8000);
        HomeFragmentActivity home = historyTab();
        ListView list = list(home);
        // Two rows: the booking and the hand record, with nothing else in the history.
        assertEquals(2, list.getAdapter().getCount());
        // The booking comes first because its date is two days ahead. It shows the car's current
        // 12,000 km, the booked shop and the not-finished status, while the hand record shows its
        // own 8,000 km and finished.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(booked) + "|12,000公里|城东汽车养护中心|未完成", row(list, 0));
        assertEquals("2016/05/01|8,000公里|手动录入|已完成", row(list, 1));

        // Clicking position 0 opens the booking's detail. The clicked view may be null because
        // only the position is used.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Writing the intent into a Parcel and reading it back serialises its extras. A record
        // extra that fails to parcel would break here rather than only on a device.
        Parcel p = Parcel.obtain();  // as the system hands the record over
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, Intent.CREATOR.createFromParcel(p)).setup().get();
        assertEquals("未完成", t(detail, R.id.tv_his_detail_statusname));
        // The detail screen formats the same booking date with the 年/月/日 pattern instead of
        // slashes.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(booked), t(detail, R.id.history_detail_time_view));
        assertEquals("城东汽车养护中心", t(detail, R.id.history_detail_store_view));
        assertEquals("北京市朝阳区建国路88号", t(detail, R.id.history_detail_address_view));
        assertEquals("12,000公里", t(detail, R.id.history_detail_mileage_view));
        // The detail grid's first cell carries the label of the BrakeFluid_MI item booked above.
        assertEquals("制动液", t(((GridView) detail.findViewById(R.id.history_detail_grid_view)).getChildAt(0), R.id.keep_project_des));
    }

    @Test
    public void historyCallsBeforeThePageIsAttachedOrAfterItIsGoneAreHarmless() {
        new RecordFragment().setUserVisibleHint(true); // as a pager may do before attaching the page
        vid = loginWithCar("2015-03-01", 12000);
        ActivityController<HomeFragmentActivity> screen = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        settle();
        // Set only after the first load has settled, so only the tab's later history request goes
        // to the dead address.
        System.setProperty("wecare.server", "http://127.0.0.1:1"); // nothing answers there
        screen.get().findViewById(R.id.record_parent).performClick(); // the history is asked for
        screen.pause().stop().destroy(); // and the user leaves before the failure comes
        settle();
    }

    @Test
    public void addFromHistoryTabSavesAndReloadsHistoryAndHome() throws Exception {
        carWithBooking();
        HomeFragmentActivity home = historyTab();
        AddRecordByHandActivity add = add(home);
        // With no shop chosen yet, the form starts with the shop of the car's last booking and
        // with today's date.
        assertEquals("城东汽车养护中心", t(add, R.id.maintenance_store_address));
        assertEquals(TODAY, t(add, R.id.edit_keep_time));
        tick(add, 0);
        confirm(add, "11000");
        // Index 1, because the booking seeded by carWithBooking occupies index 0.
        JSONObject saved = records().getJSONObject(1);
        assertEquals(11000, saved.getInt("KM"));
        assertEquals(SHOP, saved.getString("StoreId"));
        assertEquals("[\"EngineOil_MI\"]", saved.getJSONArray("Codes").toString());
        assertTrue(add.isFinishing());

        // Hands the finished form's result to home as the framework would. Home then reloads both
        // the history page and the due items.
        shadowOf(home).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();
        // Row 1, since the future booking still sorts first.
        assertEquals(TODAY.replace('-', '/') + "|11,000公里|手动录入|已完成", row(list(home), 1));
        // Eleven due items: one fewer than the twelve the home tab shows for this car before any
        // record, because the engine oil is no longer due.
        assertEquals(11, ((GridView) home.findViewById(R.id.need_keep_projects)).getAdapter().getCount());
    }

    @Test
    public void addFromAnItemsDetailsTicksThatItem() throws Exception {
        vid = loginWithCar("2015-03-01", 12000);
        HomeFragmentActivity home = home();
        GridView due = (GridView) home.findViewById(R.id.need_keep_projects);
        // The first due cell is the engine oil item, so its detail screen opens the form with that
        // item ticked.
        due.performItemClick(due.getChildAt(0), 0, 0);
        PartsDetailActivity item = open(home, PartsDetailActivity.class);
        item.findViewById(R.id.add_record).performClick();
        AddRecordByHandActivity add = open(item, AddRecordByHandActivity.class);
        GridView grid = (GridView) add.findViewById(R.id.my_gridview);
        assertEquals("机油", t(grid.getChildAt(0), R.id.keep_project_des));
        // Only the opened item is ticked; the next cell is left unticked.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.show_isselected).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.show_isselected).getVisibility());

        add.findViewById(R.id.pick_store_view).performClick();
        ChooseShopActivity shops = open(add, ChooseShopActivity.class);
        ListView rows = (ListView) shops.findViewById(R.id.shop_list_view);
        // Picks the second shop row, whose name replaces the form's shop text once the result is
        // handed back.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        shadowOf(add).receiveResult(shops.getIntent(), shadowOf(shops).getResultCode(), shadowOf(shops).getResultIntent());
        assertEquals("西城快修店", t(add, R.id.maintenance_store_address));
        confirm(add, "11000");
        // Index 0, since no booking exists in this test. Changing the shop left the ticked codes
        // as they were.
        assertEquals("[\"EngineOil_MI\"]", records().getJSONObject(0).getJSONArray("Codes").toString());
        assertTrue(add.isFinishing());
        // Checked on the grid fetched before the form opened, with no result handed to home, so
        // home's due grid refreshed on its own.
        assertEquals(11, due.getAdapter().getCount());
    }

    @Test
    public void sameDateAndMileageAsExistingRecordAsksFirst() throws Exception {
        carWithBooking();
        recordByHand(TODAY, 8000);
        AddRecordByHandActivity add = add(historyTab());
        tick(add, 0);
        // The earlier record has today's date and 8000 km, so this confirm asks first instead of
        // saving.
        confirm(add, "8000");
        Dialog ask = ShadowDialog.getLatestDialog();
        ViewGroup text = (ViewGroup) ask.findViewById(R.id.content);
        assertEquals("已存在相同日期和里程的记录，是否继续添加？", ((TextView) text.getChildAt(0)).getText().toString());
        ask.findViewById(R.id.cannelBtn).performClick();
        settle();
        // Cancelling saved nothing: still just the booking and the earlier hand record.
        assertEquals(2, records().length());
        // Confirming again asks again, and only commitBtn saves the duplicate.
        confirm(add, "8000");
        ShadowDialog.getLatestDialog().findViewById(R.id.commitBtn).performClick();
        settle();
        assertEquals(3, records().length());
        assertTrue(add.isFinishing());
    }

    @Test
    public void refusesWhatTheCodeChecksWithItsMessages() throws Exception {
        vid = loginWithCar("2015-03-01", 12000);
        AddRecordByHandActivity add = add(historyTab());
        confirm(add, "");
        assertEquals("请输入上次保养里程", ShadowToast.getTextOfLatestToast());
        confirm(add, "13000");
        assertEquals("保养里程不能大于当前里程", ShadowToast.getTextOfLatestToast());
        confirm(add, "13000.5");
        assertEquals("保养里程不能大于当前里程", ShadowToast.getTextOfLatestToast());
        confirm(add, "11000");
        assertEquals("请选择保养项目", ShadowToast.getTextOfLatestToast());
        tick(add, 0);
        confirm(add, "11000");
        assertEquals("请选择保养门店", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.last_keep_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 5 is June, giving 2013-06-01. That is before the
        // car's 2015-03-01 purchase.
        picker.getDatePicker().updateDate(2013, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2013-06-01", t(add, R.id.edit_keep_time));
        confirm(add, "11000");
        // The date message now comes even though no shop is chosen, so the date is checked before
        // the shop.
        assertEquals("上次保养时间不正确", ShadowToast.getTextOfLatestToast());
        // None of the refused confirms reached the server.
        assertEquals(0, records().length());
    }
}
