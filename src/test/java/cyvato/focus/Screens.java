/*
 * Helpers the tests share for working screens under Robolectric. Buttons are found by their exact
 * visible text, the main looper's clock is advanced to run timed work, and waitFor polls until
 * work handed over by other threads has reached the screen. Started intents are taken from the
 * activity's shadow one at a time.
 */
package cyvato.focus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;

/** Test helpers: clicking a screen's buttons by their words, running the clock, reading results. */
final class Screens {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private Screens() {
    }

    /** MediaPlayer.create answers null under Robolectric unless media info is known. */
    static void knowMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Throws if no clickable TextView shows exactly this word, so a renamed button fails the test
     * by name.
     */
    static void click(Activity activity, String word) {
        View button = find(activity.getWindow().getDecorView(), word);
        if (button == null) throw new AssertionError("no button " + word);
        button.performClick();
    }

    /**
     * Searches depth first in child order and returns the first match; buttons match because
     * Button extends TextView.
     */
    private static View find(View view, String word) {
        if (view instanceof TextView && view.isClickable() && word.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void seconds(long n) {
        // Moves the main looper's clock forward, running any delayed posts that fall due, such as
        // game timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /** Runs the main looper until the condition holds, for work that other threads hand to it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 tries about 10 ms apart, so about 5 seconds of real time before it fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static Intent started(Activity activity) {
        // Consumes the next started intent, so repeated calls walk through them in order and
        // return null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Class<?> startedClass(Activity activity) throws ClassNotFoundException {
        return Class.forName(started(activity).getComponent().getClassName());
    }
}
