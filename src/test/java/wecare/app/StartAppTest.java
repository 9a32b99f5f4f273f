package wecare.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import wecare.app.activity.AppGuideActivity;
import wecare.app.activity.LoginActivity;
import wecare.app.activity.SlashActivity;
import wecare.server.ApiServer;

/**
 * Starts the app: the replacement API server, then the launcher SlashActivity with wecare.server
 * pointed at it, following the app's own navigation (first launch: splash, guide, login) and saving
 * the screen reached as target/start-app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("wecare.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("wecare.server");
    }

    @Test
    public void firstLaunchGoesFromSplashThroughGuideToLogin() throws Exception {
        Activity screen = next(Robolectric.setupActivity(SlashActivity.class), AppGuideActivity.class);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.app_guide_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.app_guide_start).performClick();
        screen = next(screen, LoginActivity.class);
        save(screen, "start-app.png");
    }

    /** Lets the screen's timers and animations run out, then opens the screen it started. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    /** Draws the screen into target/name (the build directory holding the test classes). */
    private static void save(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File target = new File(StartAppTest.class.getResource("/robolectric.properties").toURI())
                .getParentFile().getParentFile();
        try (OutputStream out = new FileOutputStream(new File(target, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + new File(target, name));
    }
}
