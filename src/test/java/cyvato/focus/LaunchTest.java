/*
 * Checks that the splash image animates for three seconds and that home opens, and the splash
 * finishes, only after the delay has passed.
 */
package cyvato.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashZoomsThenOpensHomeAfterThreeSeconds() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        assertEquals(3000, splash.findViewById(R.id.imageView).getAnimation().getDuration());
        // Nothing may start before the delay runs out.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        // Waits 3.5 seconds of real time, past the three-second delay, rather than advancing the
        // looper clock.
        Thread.sleep(3500);
        Intent next = Screens.started(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("SplashScreen opened " + next.getComponent().getClassName());
    }
}
