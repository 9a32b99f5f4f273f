package wecare.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import wecare.app.activity.AppGuideActivity;
import wecare.app.activity.LoginActivity;
import wecare.app.activity.SlashActivity;

/**
 * Starts the app: the replacement API server, then the launcher SlashActivity with wecare.server
 * pointed at it, following the app's own navigation (first launch: splash, guide, login) and saving
 * the screen reached as target/start-app.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends JobTestBase {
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
        return open(from, expected);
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
