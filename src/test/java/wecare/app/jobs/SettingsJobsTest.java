/*
 * Robolectric tests that sign in with a car, open the home screen and drive its settings flows
 * against the fake server inherited from JobTestBase, whose `server.users` and `server.config`
 * each test seeds or edits before starting screens. The helpers chain: `home()` starts the home
 * screen, `settingsRow` adds the settings tab and a row click, and `editor` and `commit` drive one
 * field of the user editor. The user-info tests check which answers close the editor. The upgrade
 * tests set version values in the config before `home()` runs the check and then inspect the plain
 * dialogs it shows. The last two tests cover the about page and leaving with two back presses.
 */
package wecare.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import wecare.app.JobTestBase;
import wecare.app.R;
import wecare.app.activity.AboutUsActivity;
import wecare.app.activity.EditUserInfoActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.UserDetailActivity;
import wecare.app.utils.AppConstants;
import wecare.app.utils.DirectoryConfiguration;

/** Issue 12: the user's info, the upgrade check, about us, leaving the app. */
public class SettingsJobsTest extends JobTestBase {
    /**
     * 32 hex digits, used both as the key in `server.users` and as the seeded user's "Id" field in
     * the first test.
     */
    private static final String USER = "0123456789abcdef0123456789abcdef";

    /** Signs in with a car and starts the home screen. */
    private HomeFragmentActivity home() {
        loginWithCar("2015-03-01", 12000);
        HomeFragmentActivity home = Robolectric.setupActivity(HomeFragmentActivity.class);
        // Settling before returning lets callers click views or read dialogs that the start-up
        // work creates.
        settle();
        return home;
    }

    /** Home, settings tab, then the row given. */
    private HomeFragmentActivity settingsRow(int row) {
        HomeFragmentActivity home = home();
        // The settings tab is clicked and settled first, because the row is looked up only after
        // that switch.
        home.findViewById(R.id.setting_parent).performClick();
        settle();
        home.findViewById(row).performClick();
        // This returns the home screen, not the screen the row starts; callers hand it to `open`
        // to reach that screen.
        return home;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user's stored info up to the editor of the field in row. */
    private EditUserInfoActivity editor(UserDetailActivity detail, int row) {
        detail.findViewById(row).performClick();
        return open(detail, EditUserInfoActivity.class);
    }

    /**
     * `settle()` runs after the click so that the server's answer, toast and finish are in place
     * before the caller asserts.
     */
    private void commit(EditUserInfoActivity edit, String value) {
        ((EditText) edit.findViewById(R.id.et_userinfo_option)).setText(value);
        edit.findViewById(R.id.btn_commit_edituserinfo).performClick();
        settle();
    }

    @Test
    public void userInfoShowsTheStoredUserAndAnEditedNameComesBack() throws Exception {
        server.users.put(USER, new JSONObject().put("Id", USER).put("Name", "王芳").put("Gender", 2).put("Mobile", PHONE)
                .put("Email", "wf@mail.cn").put("Address", "上海路1号").put("ZipCode", "200000").put("Birthday", ""));
        UserDetailActivity detail = open(settingsRow(R.id.setting_item_user_info), UserDetailActivity.class);
        assertEquals("王芳", text(detail, R.id.user_detail_name));
        assertEquals("女", text(detail, R.id.user_detail_gender));
        assertEquals("wf@mail.cn", text(detail, R.id.user_detail_email));
        assertEquals("上海路1号", text(detail, R.id.user_detail_address));
        assertEquals("200000", text(detail, R.id.user_detail_zip));

        EditUserInfoActivity edit = editor(detail, R.id.user_detail_name_item);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                ((EditText) edit.findViewById(R.id.et_userinfo_option)).getInputType());
        IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("王芳", text(edit, R.id.et_userinfo_option));
        commit(edit, "王小芳");
        assertEquals("王小芳", server.users.get(USER).getString("Name"));
        assertTrue(edit.isFinishing());
        shadowOf(detail).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("王小芳", text(detail, R.id.user_detail_name));
        // Stored: the screen opened again shows it.
        assertEquals("王小芳", text(Robolectric.setupActivity(UserDetailActivity.class), R.id.user_detail_name));
    }

    @Test
    public void anEmailFailingThePatternIsNotSent() throws Exception {
        UserDetailActivity detail = open(settingsRow(R.id.setting_item_user_info), UserDetailActivity.class);
        EditUserInfoActivity edit = editor(detail, R.id.user_detail_email_item);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) edit.findViewById(R.id.et_userinfo_option)).getInputType());
        // "wf@mail" has no dot after the "@", and the test expects the editor to reject it before
        // any request.
        commit(edit, "wf@mail");
        assertEquals(edit.getString(R.string.email_format_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("", server.users.values().iterator().next().getString("Email"));
    }

    @Test
    public void anEmptyFieldShowsTheWarning() {
        UserDetailActivity detail = open(settingsRow(R.id.setting_item_user_info), UserDetailActivity.class);
        // A single space must count as empty, so the check has to look at the trimmed text.
        commit(editor(detail, R.id.user_detail_address_item), " ");
        assertEquals(detail.getString(R.string.warnmess_edituserinfo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedEditShowsTheFailureAndStays() {
        UserDetailActivity detail = open(settingsRow(R.id.setting_item_user_info), UserDetailActivity.class);
        EditUserInfoActivity edit = editor(detail, R.id.user_detail_zip_item);
        // The users are cleared after the editor has opened with its stored value, so only the
        // update call finds no user and is refused.
        server.users.clear();
        commit(edit, "100000");
        assertEquals(edit.getString(R.string.toast_update_faild), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /**
     * This changes the "Android" object of the server config in place, so it must run before
     * `home()` triggers the check. It returns "UpgradeUrl" so tests can compare it with the
     * started intent.
     */
    private String upgrade(String allowed, String latest, String feature) throws Exception {
        JSONObject android = server.config.getJSONObject("Android");
        android.put("AllowedVersion", allowed).put("LatestVersion", latest).put("iOSNewFeature", feature);
        return android.getString("UpgradeUrl");
    }

    /** The upgrade dialogs shown so far (the loading views are MyDialogs). */
    private static List<Dialog> upgradeDialogs() {
        List<Dialog> shown = new ArrayList<>();
        // The exact class is compared instead of using instanceof, since instanceof would also
        // match dialog subclasses.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.getClass() == Dialog.class) shown.add(d);
        return shown;
    }

    private static String dialogText(Dialog d) {
        // This depends on the dialog layout putting the message in the first child of
        // `R.id.content`.
        return ((TextView) ((ViewGroup) d.findViewById(R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void belowTheAllowedVersionTheDialogIsForcedAndCancelClosesHome() throws Exception {
        upgrade("1.0.1", "1.0.1", "必须更新\r\n修复问题");
        // Checked just now: a forced upgrade does not wait for the day to pass.
        DirectoryConfiguration.setLastCheckTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        HomeFragmentActivity home = home();
        Dialog dialog = upgradeDialogs().get(0);
        assertTrue(dialog.isShowing());
        assertEquals("必须更新\n修复问题", dialogText(dialog));
        // In a forced dialog, the `cannelBtn` click finishes the home screen instead of merely
        // closing the dialog.
        dialog.findViewById(R.id.cannelBtn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void belowTheLatestVersionOkOpensTheUpgradeUrlOnceADay() throws Exception {
        // Allowed "1.0.0" with latest "1.2.0" is an optional upgrade. With empty feature text, the
        // message is `new_version_message` with "{0}" replaced by "1.2.0".
        String url = upgrade("1.0.0", "1.2.0", "");
        HomeFragmentActivity home = home();
        Dialog dialog = upgradeDialogs().get(0);
        assertEquals(home.getString(R.string.new_version_message).replace("{0}", "1.2.0"), dialogText(dialog));
        dialog.findViewById(R.id.commitBtn).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(url, web.getDataString());
        assertFalse(home.isFinishing());

        // A second home start in the same test must not check again, because the first start
        // stored the check time. `getShownDialogs` still counts the first dialog, so the expected
        // size is 1.
        Robolectric.setupActivity(HomeFragmentActivity.class);
        settle();
        assertEquals(1, upgradeDialogs().size());
    }

    @Test
    public void anUpToDateAppShowsNoDialog() {
        home();
        // The check time is stored even when no dialog follows.
        assertTrue(DirectoryConfiguration.getLastCheckTime(RuntimeEnvironment.getApplication()) != 0);
        assertTrue(upgradeDialogs().isEmpty());
    }

    @Test
    public void aboutUsShowsTheAboutPage() {
        AboutUsActivity about = open(settingsRow(R.id.setting_item_about_us), AboutUsActivity.class);
        WebView page = (WebView) about.findViewById(R.id.legal_container);
        // The shadow records the URL the WebView was asked to load.
        assertEquals(AppConstants.ABOUT_PAGE_URL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backTwiceWithinASecondLeavesHome() throws Exception {
        HomeFragmentActivity home = home();
        // Only ACTION_DOWN is sent, and the same event is reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals(home.getString(R.string.click_once_more_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second press after more than a second only shows the hint again.
        Thread.sleep(1100); // the code reads the wall clock
        home.dispatchKeyEvent(back);
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }
}
