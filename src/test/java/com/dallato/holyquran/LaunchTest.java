/*
 * Runs the launch path from SplashActivity to the screen it hands over to. The test advances the
 * looper past the splash animation, waits in real time for the splash to start its next activity,
 * builds that activity from the recorded intent, saves a screenshot and checks that the dashboard
 * is what shows.
 */
package com.dallato.holyquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Starts the launcher activity as a device does, lets the splash hand over, prints the activity
 * that then shows and writes its window to target/screen-<name>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void splashHandsOverToTheDashboard() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The logo animation runs on the main looper's clock; its end starts a one second Timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Intent next = null;
        // The test polls every 100 ms, up to 50 times or about 5 seconds, because idling the
        // looper alone does not make the Timer fire.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        // The next activity is built from the splash's own intent, so any extras and flags the
        // splash set reach it.
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Showing: " + shown.getClass().getSimpleName());
        // The screenshot is written before the assertion, so a wrong screen still leaves an image
        // to inspect.
        TestSupport.writeScreen(shown, "screen-" + shown.getClass().getSimpleName() + ".png");
        assertEquals(DashboardActivity.class, shown.getClass());
    }
}
