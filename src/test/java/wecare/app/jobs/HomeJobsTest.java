/*
 * Exercises the home tab and the screens it opens: update mileage, car details, one item's
 * details, and completing the car's info. home() logs in with the same car, bought 2015-03-01 with
 * 12000 km, and builds the home activity. car() reads that vehicle from the test server, so tests
 * can check what the app saved and change server data before a refresh. answer() passes a finished
 * child's result back to its parent, which is when home redraws.
 */
package wecare.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import wecare.app.JobTestBase;
import wecare.app.R;
import wecare.app.activity.AddRecordByHandActivity;
import wecare.app.activity.CarDetailActivity;
import wecare.app.activity.CompleteCarMessageActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.PartsDetailActivity;
import wecare.app.activity.UpdateMileageActivity;

/** Issue 9: the home tab, update the mileage, the car's details, one item's details, complete the car's info. */
public class HomeJobsTest extends JobTestBase {

    /**
     * Set by home() or by a test's own loginWithCar call; car() needs it.
     */
    private String vehicleId;

    /** A user whose 速腾 was bought 2015-03-01 with 12000 km (every item estimated due), on the home tab. */
    private HomeFragmentActivity home() {
        vehicleId = loginWithCar("2015-03-01", 12000);
        HomeFragmentActivity home = Robolectric.setupActivity(HomeFragmentActivity.class);
        settle();
        return home;
    }

    private JSONObject car() {
        // The server map is keyed by the id with dashes removed and lower-cased, so the id from
        // loginWithCar is normalised before the lookup.
        return server.vehicles.get(vehicleId.replace("-", "").toLowerCase());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the finished child's result to the parent that started it for a result. */
    private static void answer(Activity parent, Activity child) {
        // Fails at once if the child never finished, rather than handing on a result that was
        // never set.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Drags a finger down the view from its top and lets go. */
    private static void pullDown(View v) {
        // Finger down at y=5, then 16 moves from y=50 to y=800 in 50-pixel steps, each timed y ms
        // after the down; the finger lifts at 800 after 900 ms. That distance is far enough to
        // pass the list's pull threshold.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        for (int y = 50; y <= 800; y += 50)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        settle();
    }

    @Test
    public void homeTabShowsTheCarAndPullingAsksAgain() throws Exception {
        HomeFragmentActivity home = home();
        assertEquals("大众", text(home, R.id.home_sales_name));
        assertEquals("速腾 1.4TSI 手动舒适型", text(home, R.id.home_car_type));
        assertEquals("12,000 公里", text(home, R.id.home_car_mileage));
        // 50% completeness for the car as logged in; completing its info later raises this to
        // 100%.
        assertEquals("50%", text(home, R.id.finish_rate));
        TextView due = home.findViewById(R.id.need_keep), notDue = home.findViewById(R.id.not_need_keep);
        // With the purchase in 2015, every item is estimated due, so the due line reads twelve
        // items and is orange.
        assertEquals("按购车日期估算有12项保养可能已到期，请录入保养记录", due.getText().toString());
        assertEquals(home.getResources().getColor(R.color.orange), due.getCurrentTextColor());
        assertEquals(12, ((ViewGroup) home.findViewById(R.id.need_keep_projects)).getChildCount());
        assertEquals(View.GONE, notDue.getVisibility());

        // Changes the server copy to a car bought today with 100 km. Only a refetch can show it,
        // so the pull must trigger a new request.
        car().put("PurchaseDate", LocalDate.now().toString()).put("KM", 100);
        pullDown(home.findViewById(R.id.refreshList));
        assertEquals("100 公里", text(home, R.id.home_car_mileage));
        // Nothing is due for a new car, so the orange line hides and all twelve items move to the
        // green not-due grid.
        assertEquals(View.GONE, due.getVisibility());
        assertTrue(notDue.getText().toString().startsWith("暂无到期保养项目"));
        assertEquals(home.getResources().getColor(R.color.green), notDue.getCurrentTextColor());
        assertEquals(12, ((ViewGroup) home.findViewById(R.id.need_not_keep_projects)).getChildCount());
    }

    @Test
    public void aFailedRefreshAfterTheUserLeftHomeIsHarmless() {
        vehicleId = loginWithCar("2015-03-01", 12000);
        ActivityController<HomeFragmentActivity> screen = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        settle();
        System.setProperty("wecare.server", "http://127.0.0.1:1"); // nothing answers there
        screen.get().homeFragment.requestData(false); // as a pull to refresh does
        screen.pause().stop().destroy(); // and the user leaves before the failure comes
        settle();
    }

    @Test
    public void newMileageIsSavedAndShownOnHome() throws Exception {
        HomeFragmentActivity home = home();
        home.findViewById(R.id.edit_distance_parent).performClick();
        UpdateMileageActivity mileage = open(home, UpdateMileageActivity.class);
        ((EditText) mileage.findViewById(R.id.new_mileage_et)).setText("15000");
        mileage.findViewById(R.id.new_mileage_btn).performClick();
        settle();
        // The server already holds 15000 before the result is handed back; home shows it only
        // after answer.
        assertEquals(15000, car().getInt("KM"));
        answer(home, mileage);
        assertEquals("15,000 公里", text(home, R.id.home_car_mileage));
    }

    @Test
    public void mileageMistakesShowTheirMessagesAndStay() throws Exception {
        HomeFragmentActivity home = home();
        home.findViewById(R.id.edit_distance_parent).performClick();
        UpdateMileageActivity mileage = open(home, UpdateMileageActivity.class);
        EditText km = mileage.findViewById(R.id.new_mileage_et);
        mileage.findViewById(R.id.new_mileage_btn).performClick();
        assertEquals("请输入当前里程", ShadowToast.getTextOfLatestToast());
        // 2000000 is refused as too large before any comparison with the current mileage.
        km.setText("2000000");
        mileage.findViewById(R.id.new_mileage_btn).performClick();
        assertEquals("里程数过大", ShadowToast.getTextOfLatestToast());
        // 100.5 is read as a number and refused like 100, since both are below the current 12000
        // named in the message.
        km.setText("100.5");
        mileage.findViewById(R.id.new_mileage_btn).performClick();
        settle();
        assertEquals("新里程不能小于当前里程 12000", ShadowToast.getTextOfLatestToast());
        km.setText("100");
        mileage.findViewById(R.id.new_mileage_btn).performClick();
        settle();
        assertEquals("新里程不能小于当前里程 12000", ShadowToast.getTextOfLatestToast());
        // The screen stays open and the server keeps 12000 after every refusal.
        assertFalse(mileage.isFinishing());
        assertEquals(12000, car().getInt("KM"));
    }

    @Test
    public void carDetailsListBaseInfoAndPartsBySystem() {
        HomeFragmentActivity home = home();
        home.findViewById(R.id.home_car_type).performClick();
        CarDetailActivity detail = open(home, CarDetailActivity.class);
        ListView base = detail.findViewById(R.id.base_info_list_view);
        // Rows 1 and 6 of the base-info list hold the maker/brand line and the engine's 1395
        // figure.
        assertEquals("一汽-大众 大众  速腾", ((TextView) base.getChildAt(1).findViewById(R.id.base_info_content_tv)).getText().toString());
        assertEquals("1395", ((TextView) base.getChildAt(6).findViewById(R.id.base_info_content_tv)).getText().toString());

        ((TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        settle();
        ListView parts = detail.findViewById(R.id.pinned_header_list_view);
        // Child 0 is a system header and child 2 an item, so headers and items share one list's
        // positions.
        assertEquals("动力系统", ((TextView) parts.getChildAt(0)).getText().toString());
        assertEquals("机油滤清器", ((TextView) parts.getChildAt(2).findViewById(R.id.parts_detail_title)).getText().toString());
        parts.performItemClick(parts.getChildAt(2), 2, 0);
        assertEquals("机油滤清器", text(open(detail, PartsDetailActivity.class), R.id.parts_detail_name));
    }

    @Test
    public void itemDetailsShowDatesCycleSpecsAndLeadToRecordOrBooking() {
        HomeFragmentActivity home = home();
        AdapterView<?> grid = home.findViewById(R.id.need_keep_projects);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PartsDetailActivity item = open(home, PartsDetailActivity.class);
        assertEquals("机油", text(item, R.id.parts_detail_name));
        // Next due date 2016-03-01 is the 2015-03-01 purchase plus the 12-month cycle. Next due
        // distance 7,500 KM is the last 0 KM plus the 7,500 KM cycle, and with no record the
        // purchase counts as the last service.
        assertEquals("2016-03-01", text(item, R.id.parts_detail_time));
        assertEquals("7,500 KM", text(item, R.id.parts_detail_distance));
        assertEquals("2015-03-01", text(item, R.id.last_parts_detail_time));
        assertEquals("0 KM", text(item, R.id.last_parts_detail_distance));
        assertEquals("7,500 KM 或12个月", text(item, R.id.parts_detail_distance_gap));
        assertEquals("5W-30 4L", ((TextView) ((ViewGroup) item.findViewById(R.id.norms_parent)).getChildAt(0).findViewById(R.id.value)).getText().toString());

        item.findViewById(R.id.add_record).performClick();
        AddRecordByHandActivity record = open(item, AddRecordByHandActivity.class);
        ViewGroup cells = record.findViewById(R.id.my_gridview);
        StringBuilder ticked = new StringBuilder();
        // Collects the label of every ticked cell, so a second ticked item would make the string
        // longer than the single expected label.
        for (int i = 0; i < cells.getChildCount(); i++)
            if (cells.getChildAt(i).findViewById(R.id.show_isselected).getVisibility() == View.VISIBLE)
                ticked.append(((TextView) cells.getChildAt(i).findViewById(R.id.keep_project_des)).getText());
        assertEquals("机油", ticked.toString());

        // Booking finishes the item screen and switches home's pager to page 1.
        item.findViewById(R.id.book).performClick();
        settle();
        assertTrue(item.isFinishing());
        assertEquals(1, home.viewPager.getCurrentItem());
    }

    @Test
    public void completingTheCarSavesItAndHomeShowsTheNewPercent() throws Exception {
        HomeFragmentActivity home = home();
        home.findViewById(R.id.show_buy_date_parent).performClick();
        CompleteCarMessageActivity complete = open(home, CompleteCarMessageActivity.class);
        // Volume keys are not consumed by this screen, so onKeyDown returns false.
        assertFalse(complete.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        complete.findViewById(R.id.select_city_btn).performClick(); // nothing has the focus yet
        EditText plate = complete.findViewById(R.id.car_identify);
        plate.setText("A1234");
        complete.findViewById(R.id.next_step).performClick();
        // Five characters are refused with the wrong-plate message; six are accepted.
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        plate.setText("A12345");
        ((EditText) complete.findViewById(R.id.edit_car_color)).setText("白色");
        ((EditText) complete.findViewById(R.id.edit_engin_code)).setText("E123");
        complete.findViewById(R.id.next_step).performClick();
        settle();
        // The saved plate is the typed six characters behind a one-character prefix the form
        // supplies.
        assertEquals("京A12345|白色|E123", car().getString("LicenseNumber") + "|" + car().getString("Color") + "|" + car().getString("EngineNumber"));
        answer(home, complete);
        assertEquals("100%", text(home, R.id.finish_rate));
        // At 100% the prompt to complete the car hides but keeps its space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, home.findViewById(R.id.finish_car_message).getVisibility());
    }
}
