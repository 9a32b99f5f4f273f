/*
 * Starts the splash screen with preferences that each test sets beforehand. It then reports which
 * screen the splash launches once five seconds of main-looper time have passed.
 */
package wecare.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wecare.app.utils.DirectoryConfiguration;

/** The splash's later-launch branches (the first launch's guide is in StartAppTest). */
@RunWith(RobolectricTestRunner.class)
public class SlashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void laterLaunchWithoutUserGoesToLogin() {
        // With the guide flag set and no user id stored, the splash goes to login.
        DirectoryConfiguration.setShowAppGuide(context, true);
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void storedUserWithVehicleGoesHome() {
        // A stored user id together with the has-vehicle flag sends the splash straight to home.
        DirectoryConfiguration.setUserId(context, "e776155343f34daa84bdb29af785f97b");
        DirectoryConfiguration.setHasVehicle(context, true);
        assertEquals(HomeFragmentActivity.class.getName(), nextScreen());
    }

    /** The screen the splash opens once its animation has run out. */
    private static String nextScreen() {
        Activity splash = Robolectric.setupActivity(SlashActivity.class);
        // Five seconds of looper time lets the splash's delayed start fire. If nothing had been
        // started, next would be null and the next line would throw NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }
}
