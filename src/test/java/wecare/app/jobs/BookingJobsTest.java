/*
 * Robolectric tests for booking maintenance on the home screen's booking tab, and for the shop
 * list and shop detail screens. bookTab logs in with a car bought two months earlier at 8000 km
 * and opens the booking tab. Each test walks the three booking steps by tapping views found only
 * inside the booking fragment and answering started screens by hand. It then checks toasts, labels
 * and the records the test server stored for the car. Some tests switch steps before a reply
 * arrives, or deliver a result before the car's data, to check the screens cope with that order.
 */
package wecare.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wecare.app.JobTestBase;
import wecare.app.R;
import wecare.app.activity.ChooseShopActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.ShopDetailActivity;
import wecare.app.activity.UpdateMileageActivity;
import wecare.app.datamodel.VehicleInfo;
import wecare.app.fragment.BookFragment;

/** Issue 10: book maintenance at a shop in three steps; browse shops and see a shop's details. */
public class BookingJobsTest extends JobTestBase {
    /** Home with a car bought two months ago at 8000 km (engine oil and its filter due), on the booking tab. */
    private HomeFragmentActivity bookTab() {
        // The purchase date is taken relative to today, so the car is always two months old when
        // the test runs.
        loginWithCar(LocalDate.now().minusMonths(2).toString(), 8000);
        HomeFragmentActivity home = Robolectric.setupActivity(HomeFragmentActivity.class);
        // Lets the car's data load before the booking tab is tapped.
        settle();
        home.findViewById(R.id.book_parent).performClick();
        settle();
        return home;
    }

    /** A view of the booking page (the home page holds grids under the same ids). */
    private static <T extends View> T in(HomeFragmentActivity home, int id) {
        // Searches only under the booking fragment's view, so an id that the home page also uses
        // resolves to the booking one.
        return home.bookFragment.getView().findViewById(id);
    }

    private static String text(HomeFragmentActivity home, int id) {
        return ((TextView) in(home, id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(HomeFragmentActivity home, int id) {
        in(home, id).performClick();
        settle();
    }

    /** How many cells of a step-one grid show their tick. */
    private static int ticked(HomeFragmentActivity home, int grid) {
        // Counts only the grid's current child views and checks each one's show_isselected
        // visibility.
        ViewGroup g = in(home, grid);
        int n = 0;
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i).findViewById(R.id.show_isselected).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    /** Hands home the result of the screen it started last for a result. */
    private static void answer(Activity home, Activity screen) {
        // Robolectric records the result the screen set but does not deliver it, so it is handed
        // back here and settle lets home react.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    private JSONObject car() {
        // bookTab creates a single car, so the first stored vehicle is that car.
        return server.vehicles.values().iterator().next();
    }

    /**
     * A full booking. The due items start ticked and select-all ticks the rest. Mileage and shop
     * come back from their own screens, and the date picker keeps past days out. Step three then
     * saves a record and moves home to the history.
     */
    @Test
    public void bookMaintenanceInThreeSteps() throws Exception {
        HomeFragmentActivity home = bookTab();
        // The two due items start ticked in the first grid; nothing is ticked in the second.
        assertEquals(2, ticked(home, R.id.need_keep_projects));
        assertEquals(0, ticked(home, R.id.need_not_keep_projects));
        tap(home, R.id.step_1_select_all_radio_btn);
        // all is every item: the two due ones plus each cell of the second grid, for example 2 +
        // 10 = 12 if it holds ten.
        int all = 2 + ((ViewGroup) in(home, R.id.need_not_keep_projects)).getChildCount();
        assertEquals(all - 2, ticked(home, R.id.need_not_keep_projects));

        tap(home, R.id.mileage_tv);
        UpdateMileageActivity mileage = open(home, UpdateMileageActivity.class);
        ((EditText) mileage.findViewById(R.id.new_mileage_et)).setText("15000");
        mileage.findViewById(R.id.new_mileage_btn).performClick();
        settle();
        answer(home, mileage);
        // 15000 comes back from the mileage screen and shows with a thousands separator and the km
        // unit.
        assertEquals("15,000公里", text(home, R.id.mileage_tv));

        tap(home, R.id.step_one_go_next);
        String pick = home.getString(R.string.hint_maintenance_store_address);
        // With no shop chosen yet, step two shows the hint text, and going on repeats that same
        // hint as a toast.
        assertEquals(pick, text(home, R.id.maintenance_store_address));
        tap(home, R.id.step_two_go_next);
        assertEquals(pick, ShadowToast.getTextOfLatestToast());

        tap(home, R.id.pick_store_view);
        ChooseShopActivity shops = open(home, ChooseShopActivity.class);
        // Position 1 is the shop whose name is asserted after the result is handed back.
        shadowOf((ListView) shops.findViewById(R.id.shop_list_view)).performItemClick(1);
        answer(home, shops);
        assertEquals("西城快修店", text(home, R.id.maintenance_store_address));

        tap(home, R.id.pick_time_view);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        LocalDate day = LocalDate.now();
        // Asking for a day a year back leaves the picker on today, so today is the earliest day
        // that can be picked.
        picker.updateDate(day.getYear() - 1, 0, 1);
        assertEquals(day, LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        day = day.plusDays(3);
        // Three days ahead is allowed; the month is turned into DatePicker's 0-based form.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(day.toString(), text(home, R.id.maintenance_time));

        tap(home, R.id.step_two_go_next);
        assertEquals(day.toString(), text(home, R.id.maintenance_final_time));
        assertEquals("北京市西城区西直门外大街12号", text(home, R.id.maintenance_final_store_address));
        // Step three lists every ticked item, which after select-all is all of them.
        assertEquals(all, ((ListView) in(home, R.id.maintenance_final_list_view)).getAdapter().getCount());
        // The phone number is filled in with the logged-in user's number.
        assertEquals(PHONE, text(home, R.id.maintenance_final_user_phone));
        ((EditText) in(home, R.id.maintenance_final_user_name)).setText("张三");
        tap(home, R.id.step_three_go_next);

        assertEquals(home.getString(R.string.book_success_cue_words), ShadowToast.getTextOfLatestToast());
        JSONObject booking = car().getJSONArray("Records").getJSONObject(0);
        assertEquals("张三", booking.getString("UserName"));
        assertTrue(booking.getString("ReservedDate").startsWith(day.toString()));
        assertEquals(all, booking.getJSONArray("Codes").length());
        // After a booking the steps return to the first tab and the pager shows page 2. There the
        // history lists the new booking and its shop.
        assertEquals(0, home.bookFragment.gettHost().getCurrentTab());
        assertEquals(2, home.viewPager.getCurrentItem());
        ListView history = home.findViewById(R.id.history_list_view);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("西城快修店", text(history.getChildAt(0), R.id.history_item_address));
        // Back on step one no item is ticked any more, so going on is refused.
        tap(home, R.id.step_one_go_next);
        assertEquals(home.getString(R.string.please_select_one_projects), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A LastStoreId on the car makes step two offer that shop. Clearing the phone on step three
     * blocks the booking.
     */
    @Test
    public void stepTwoOffersTheLastChosenShopAndStepThreeWantsAPhoneNumber() throws Exception {
        HomeFragmentActivity home = bookTab();
        // Set on the server's copy before step two asks for the last shop, so the reply carries
        // this id.
        car().put("LastStoreId", "5e7a2c4b6d8f40a1b3c5d7e9f1a30003");
        tap(home, R.id.step_one_go_next);
        assertEquals("浦东车管家", text(home, R.id.maintenance_store_address));
        tap(home, R.id.step_two_go_next);
        assertEquals("上海市浦东新区世纪大道100号", text(home, R.id.maintenance_final_store_address));
        ((EditText) in(home, R.id.maintenance_final_user_phone)).setText("");
        tap(home, R.id.step_three_go_next);
        assertEquals(home.getString(R.string.input_phone_number_error), ShadowToast.getTextOfLatestToast());
        // The empty phone number kept the booking from being saved.
        assertEquals(0, car().getJSONArray("Records").length());
    }

    /**
     * The user steps back while a reply is still pending, once for the last-shop request and once
     * for the booking. Both replies are still applied, and the booking is stored exactly once.
     */
    @Test
    public void repliesThatComeAfterTheUserWentBackAStepAreTaken() throws Exception {
        HomeFragmentActivity home = bookTab();
        car().put("LastStoreId", "5e7a2c4b6d8f40a1b3c5d7e9f1a30003");
        FragmentManager steps = home.bookFragment.getChildFragmentManager();
        in(home, R.id.step_one_go_next).performClick(); // step two asks for the last shop
        // Runs the tab change at once, so the steps have moved on before settle is called and the
        // reply is handled.
        steps.executePendingTransactions();
        home.bookFragment.gettHost().setCurrentTab(0); // back to step one before the reply
        steps.executePendingTransactions();
        settle();
        tap(home, R.id.step_one_go_next);
        tap(home, R.id.step_two_go_next);
        in(home, R.id.step_three_go_next).performClick(); // the booking is sent
        home.bookFragment.gettHost().setCurrentTab(1); // back to step two before the reply
        steps.executePendingTransactions();
        settle();
        assertEquals(home.getString(R.string.book_success_cue_words), ShadowToast.getTextOfLatestToast());
        assertEquals(1, car().getJSONArray("Records").length());
        assertEquals(2, home.viewPager.getCurrentItem());
    }

    /**
     * Marking the page visible before it has a view must not throw; the test passes if the call
     * simply returns.
     */
    @Test
    public void aPageMarkedVisibleBeforeItsViewIsMadeWaits() {
        new BookFragment().setUserVisibleHint(true);
    }

    /**
     * A mileage result that arrives while the car's data is still null must still be shown.
     */
    @Test
    public void aMileageResultBeforeTheCarsDataCameIsShown() {
        HomeFragmentActivity home = bookTab();
        // The parent fragment and its step-one child each hold the car's data, so both are
        // cleared.
        home.bookFragment.entity = home.bookFragment.stepOneFragment.entity = null; // the car's data not yet come
        VehicleInfo car = new VehicleInfo();
        car.setMileage(15000);
        Intent result = new Intent().putExtra("NewMileage", "15000").putExtra("NewInfo", car);
        // The same result, with request code 258, is handed straight to the parent fragment and
        // then to step one.
        home.bookFragment.onActivityResult(258, Activity.RESULT_OK, result);
        home.bookFragment.stepOneFragment.onActivityResult(258, Activity.RESULT_OK, result);
        assertEquals("15,000公里", text(home, R.id.mileage_tv));
    }

    /**
     * The shop list shows all three shops. The third row's detail screen shows the shop's city,
     * address and phone. Its map icon starts a geo view, and its call icon starts a call once
     * confirmed.
     */
    @Test
    public void browseShopsAndOneShopsDetails() {
        ChooseShopActivity shops = Robolectric.setupActivity(ChooseShopActivity.class);
        settle();
        ListView list = shops.findViewById(R.id.shop_list_view);
        assertEquals(3, list.getAdapter().getCount());
        // getChildAt counts laid-out rows, so this reaches the third shop only while all three fit
        // on screen.
        View row = list.getChildAt(2);
        assertEquals("浦东车管家", text(row, R.id.stores_item_name_tv));
        assertEquals("08:00-20:00", text(row, R.id.shop_hours));
        row.findViewById(R.id.pick_store_detail).performClick();

        ShopDetailActivity detail = open(shops, ShopDetailActivity.class);
        assertEquals("上海", ((TextView) detail.findViewById(R.id.city_tv)).getText().toString());
        assertEquals("上海市浦东新区世纪大道100号", ((TextView) detail.findViewById(R.id.address_tv)).getText().toString());
        assertEquals("021-58001234", ((TextView) detail.findViewById(R.id.phone_tv)).getText().toString());
        detail.findViewById(R.id.iv_shop_detail_mapicon).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // geo:0,0 with a q parameter asks a map app to search for the address instead of showing
        // fixed coordinates.
        assertEquals("geo:0,0?q=上海市浦东新区世纪大道100号", map.getData().toString());
        detail.findViewById(R.id.iv_shop_detail_callicon).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The call is started only from the confirm dialog's positive button.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-58001234", call.getData().toString());
    }
}
