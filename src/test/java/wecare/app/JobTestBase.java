package wecare.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.Guid;
import android.common.threads.BOAsyncTask;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wecare.app.activity.LoginActivity;
import wecare.app.entity.CreateVehicleModel;
import wecare.app.invokeitem.CreateVehicleInvokeItem;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;
import wecare.server.ApiServer;

/**
 * Ground shared by the job tests: the replacement server on loopback with wecare.server pointed at
 * it, a user signed in through the login screen, a car made through the app's own create call, and
 * the waiting that the app's background calls need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /**
     * Lets the framework's own TabHost run (home's book tab): Robolectric's finds no TabWidget before the view is
     * attached. Named in robolectric.properties, so that every test class runs with the same shadows.
     */
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    protected static final String PHONE = "13800138000";
    /** A 2014 速腾 year style of the server's seed. */
    protected static final String WVMID = "7d1c4e0a9b2f4c6e8a1d3f5b7c9e0001";
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("wecare.server", server.url());
    }

    @After
    public void stopServer() {
        LoadingView.dismiss(); // its dialog is static: one left up would outlive this test
        server.stop();
        System.clearProperty("wecare.server");
    }

    /** Runs the main looper until the app's background calls and what they post have ended (quiet for 200 ms: a call just handed to a pool thread is not yet counted as active). */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BOAsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            boolean posted = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = !posted && pool.getActiveCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the login screen as a user does: phone, send code, the code the server issued, agreement, login. */
    protected LoginActivity login(String phone) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        login.findViewById(R.id.send_code).performClick();
        settle();
        ((EditText) login.findViewById(R.id.edit_code)).setText(server.captchas.get(phone));
        ((CheckBox) login.findViewById(R.id.is_read_protocal)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        settle();
        return login;
    }

    /** Signs in and gives the user a 速腾 bought on purchaseDate with km on the clock, through the app's create call. */
    protected String loginWithCar(String purchaseDate, double km) {
        login(PHONE);
        CreateVehicleModel model = new CreateVehicleModel();
        model.WVMID = Guid.parse(WVMID);
        model.PurchaseDate = purchaseDate;
        model.KM = km;
        CreateVehicleInvokeItem item = new CreateVehicleInvokeItem(
                DirectoryConfiguration.getUserId(RuntimeEnvironment.getApplication()), model);
        WeCareApplication.getBlueOfficeEngineInstance().invoke(item, 3);
        return item.getOutput().getDescription();
    }

    /** Opens the screen that from started last, as the system would. */
    protected static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError(from.getClass().getSimpleName() + " started " + intent + ", not " + expected.getSimpleName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return screen;
    }
}
