/*
 * Covers the login screen, the agreement page and logging out against the base class's test
 * server. One test instead points the app at a JDK HttpServer that returns a fixed refusal. Each
 * test checks up to three places: toasts and views on screen, settings read through
 * DirectoryConfiguration, and UserInfo rows in the local database read by rows().
 */
package wecare.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.common.Guid;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wecare.app.JobTestBase;
import wecare.app.R;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.LegalActivity;
import wecare.app.activity.LoginActivity;
import wecare.app.activity.SelectCarCategoryActivity;
import wecare.app.datamodel.UserInfo;
import wecare.app.utils.DirectoryConfiguration;

/** Issue 7: log in by SMS code, read the agreement, log out, log in again when the token is refused. */
public class LoginJobsTest extends JobTestBase {
    /**
     * The Robolectric application that DirectoryConfiguration and the shared preferences are read
     * from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newUserLogsInWithSmsCodeAndIsSentToAddACar() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edit_phone, PHONE);
        TextView send = login.findViewById(R.id.send_code);
        send.performClick();
        settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isEnabled());
        // The countdown may already have ticked once, so 59 and 60 seconds are both accepted.
        assertTrue(send.getText().toString().matches("(59|60)秒后重新发送"));
        // Idling the main looper for 60 seconds runs the whole countdown, after which the button
        // reads resend again and is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", send.getText().toString());
        assertTrue(send.isEnabled());

        // Reads the code the test server recorded for this phone when sending it.
        type(login, R.id.edit_code, server.captchas.get(PHONE));
        ((CheckBox) login.findViewById(R.id.is_read_protocal)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        settle();
        // A user with no car is sent to car selection, and the login screen finishes.
        open(login, SelectCarCategoryActivity.class);
        assertTrue(login.isFinishing());
        JSONObject user = server.users.values().iterator().next();
        assertEquals(Guid.parse(user.getString("Id")), Guid.parse(DirectoryConfiguration.getUserId(app)));
        // The token starts with the user id followed by a dash.
        assertTrue(DirectoryConfiguration.getAccessToken(app).startsWith(DirectoryConfiguration.getUserId(app) + "-"));
        assertEquals(PHONE, DirectoryConfiguration.getMobile(app));
        assertEquals("车主8000", DirectoryConfiguration.getUserName(app));
        List<UserInfo> rows = rows();
        // Exactly one UserInfo row is saved, holding the same name and phone as the settings.
        assertEquals(1, rows.size());
        assertEquals("车主8000", rows.get(0).getName());
        assertEquals(PHONE, rows.get(0).getMobile());
    }

    @Test
    public void emptyPhoneEmptyCodeAndUntickedAgreementEachSayWhatIsMissing() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Sending a code with no phone is refused before any request.
        login.findViewById(R.id.send_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_phone, PHONE);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_code, "123456");
        ((CheckBox) login.findViewById(R.id.is_read_protocal)).setChecked(false);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        settle();
        // None of the four refusals reached the server: no code was recorded and no screen was
        // started.
        assertTrue(server.captchas.isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStays() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edit_phone, PHONE);
        login.findViewById(R.id.send_code).performClick();
        settle();
        // Appending a 9 makes the code differ from the one sent, and the server's message is shown
        // as given.
        type(login, R.id.edit_code, server.captchas.get(PHONE) + "9");
        login.findViewById(R.id.login_btn).performClick();
        settle();
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The token stays empty after the refusal.
        assertEquals("", DirectoryConfiguration.getAccessToken(app));
    }

    @Test
    public void anotherRefusalCodeAlsoShowsTheServersMessageAndClosesTheLoadingView() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the server address.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            // Every path answers HTTP 200 with refusal Code 2, so the app must act on the body's
            // code, not the HTTP status.
            byte[] reply = "{\"Code\":2,\"Info\":\"验证码已失效\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        other.start();
        System.setProperty("wecare.server", "http://127.0.0.1:" + other.getAddress().getPort());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_code, "123456");
        ((CheckBox) login.findViewById(R.id.is_read_protocal)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        settle();
        // stop(0) shuts the server without waiting, after the reply has already been handled.
        other.stop(0);
        assertEquals("验证码已失效", ShadowToast.getTextOfLatestToast());
        // The loading dialog shown during the request is closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void agreementLinkFetchesTheUrlFromTheUpgradeSettingsAndShowsIt() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.user_regist_protocal_link).performClick();
        LegalActivity legal = open(login, LegalActivity.class);
        // The agreement URL comes from the server's upgrade settings, and the same value is cached
        // in DirectoryConfiguration.
        String url = server.url() + "/pages/agreement.html";
        assertEquals(url, shadowOf((WebView) legal.findViewById(R.id.legal_container)).getLastLoadedUrl());
        assertEquals(url, DirectoryConfiguration.getHtmlUserAggrement(app));
    }

    @Test
    public void userWithACarGoesHomeReadsTheAgreementAndLogsOut() {
        loginWithCar("2015-03-01", 12000);
        HomeFragmentActivity home = open(login(PHONE), HomeFragmentActivity.class);
        // Page 3 of the home pager is the settings page holding the agreement and logout entries.
        home.viewPager.setCurrentItem(3);
        settle();
        home.findViewById(R.id.setting_item_legal).performClick();
        LegalActivity legal = open(home, LegalActivity.class);
        assertEquals(server.url() + "/pages/agreement.html",
                shadowOf((WebView) legal.findViewById(R.id.legal_container)).getLastLoadedUrl());

        home.findViewById(R.id.btn_setting_exitlogin).performClick();
        LoginActivity login = open(home, LoginActivity.class);
        // Logout finishes home and opens login with the phone still filled in. It clears the
        // token, name and user id, drops the car flag and the Password preference, and empties the
        // UserInfo table.
        assertTrue(home.isFinishing());
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.edit_phone)).getText().toString());
        assertEquals("", DirectoryConfiguration.getAccessToken(app));
        assertEquals("", DirectoryConfiguration.getUserName(app));
        assertEquals("", DirectoryConfiguration.getUserId(app));
        assertFalse(DirectoryConfiguration.isHasVehicle(app));
        assertFalse(app.getSharedPreferences("config", 0).contains("Password"));
        assertTrue(rows().isEmpty());
    }

    @Test
    public void homeWithATokenTheServerNoLongerKnowsOpensLogin() {
        loginWithCar("2015-03-01", 12000);
        // Keeps the user id but replaces the rest of the token, so the server no longer recognises
        // it.
        DirectoryConfiguration.setAccessToken(app, DirectoryConfiguration.getUserId(app) + "-0123456789abcdef");
        // Clears earlier starts so the next check sees only what this home activity starts.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        settle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Login is started from the application with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.edit_phone)).getText().toString());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Opens the database each time and closes it in finally. A null result reads as an empty list,
     * and any database error becomes an AssertionError, so the calling test fails.
     */
    private List<UserInfo> rows() {
        DbUtils db = DbUtils.create(app);
        try {
            List<UserInfo> rows = db.findAll(UserInfo.class);
            return rows == null ? Collections.<UserInfo>emptyList() : rows;
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            db.close();
        }
    }
}
