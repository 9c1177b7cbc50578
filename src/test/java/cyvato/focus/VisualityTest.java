/*
 * Tests the memory game: InitialVisualityActivity shows eight icons and after ten seconds starts
 * Visuality with their indices in the "Array" extra, and Visuality then asks whether a single
 * displayed icon was among them. Icons are identified by their position in ICONS, read from the
 * drawable's creating resource id through Robolectric's shadow, so shown and asked icons can be
 * compared. The tests cover that handoff, a clock restart on recreation, scoring with the
 * level-two statement flip, and game over by a wrong answer or a timeout.
 */
package cyvato.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VisualityTest {

    /**
     * An icon's index in this list is the value passed in "Array", so the order must stay as is.
     */
    private static final List<Integer> ICONS = Arrays.asList(R.drawable.ic_battery_60_24dp,
            R.drawable.ic_battery_charging_50_24dp, R.drawable.ic_favorite_24dp, R.drawable.ic_favorite_outline_24dp,
            R.drawable.ic_https_24dp, R.drawable.ic_lock_outline_24dp, R.drawable.ic_query_builder_24dp,
            R.drawable.ic_reply_24dp, R.drawable.ic_reply_all_24dp, R.drawable.ic_restore_24dp,
            R.drawable.ic_settings_backup_restore_24dp);

    /**
     * The eight memorised image slots, two rows of four, read in this order to match the extra.
     */
    private static final int[] SHOWN = {R.id.image00, R.id.image01, R.id.image02, R.id.image03,
            R.id.image10, R.id.image11, R.id.image12, R.id.image13};

    @Before
    public void setUp() {
        Screens.knowMedia();
    }

    private static int icon(ImageView image) {
        // Returns -1 when the drawable was not created from any resource in ICONS.
        return ICONS.indexOf(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static Visuality test(ArrayList<Integer> shown) {
        Intent intent = new Intent().putExtra("Array", shown);
        // Starts Visuality directly with a chosen shown list, skipping the memorise screen.
        return Robolectric.buildActivity(Visuality.class, intent).setup().get();
    }

    /** The statement holds when the shown icon's presence matches what the text claims. */
    private static String rightAnswer(Visuality game, List<Integer> shown) {
        boolean seen = shown.contains(icon(game.findViewById(R.id.displayImage)));
        // Any text other than the "just saw" wording counts as claiming the icon was not seen,
        // which covers the level-two statement.
        boolean claimsSeen = Screens.text(game, R.id.visualityText).equals("You just saw the below image?");
        return seen == claimsSeen ? "TRUE" : "FALSE";
    }

    @Test
    public void eightIconsShownForTenSecondsReachTheTestInOrder() throws Exception {
        InitialVisualityActivity memorise = Robolectric.buildActivity(InitialVisualityActivity.class).setup().get();
        assertTrue(memorise.findViewById(R.id.adView) instanceof AdView);
        List<Integer> icons = new ArrayList<>();
        for (int id : SHOWN) icons.add(icon(memorise.findViewById(id)));
        // Every slot must hold a known icon, otherwise its index would be -1.
        assertTrue(icons.toString(), icons.stream().allMatch(i -> i >= 0));

        // The handoff happens at exactly ten seconds: nothing starts after 9, and Visuality starts
        // after the 10th.
        Screens.seconds(9);
        assertNull(shadowOf(memorise).peekNextStartedActivity());
        Screens.seconds(1);
        Intent test = Screens.started(memorise);
        assertEquals(Visuality.class.getName(), test.getComponent().getClassName());
        assertEquals(icons, test.getIntegerArrayListExtra("Array"));
    }

    @Test
    public void aRecreatedScreenRunsOnlyItsNewClock() throws Exception {
        ActivityController<InitialVisualityActivity> memorise = Robolectric.buildActivity(InitialVisualityActivity.class).setup();
        Screens.seconds(5);
        // The old clock would fire at 10 seconds (5 + 6 = 11), but the recreated screen has only
        // run 6, so nothing may start.
        memorise.recreate();
        Screens.seconds(6);
        assertNull(shadowOf(memorise.get()).peekNextStartedActivity());
        memorise.pause().stop().destroy();

        ActivityController<Visuality> game = Robolectric.buildActivity(Visuality.class,
                new Intent().putExtra("Array", new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7)))).setup();
        Screens.seconds(10);
        game.recreate();
        // Likewise the test's old clock would reach 40 of its 35 seconds, while the new one has
        // only run 30.
        Screens.seconds(30);
        assertNull(shadowOf(game.get()).peekNextStartedActivity());
    }

    @Test
    public void answersFollowTheStatementWhichTurnsAtLevelTwoAndAWrongOneEndsTheTest() throws Exception {
        // Repeated indices are allowed, since rightAnswer only checks whether the displayed icon
        // is contained in the list.
        ArrayList<Integer> shown = new ArrayList<>(Arrays.asList(0, 2, 4, 6, 8, 10, 2, 4));
        Visuality game = test(shown);
        Screens.seconds(5);
        for (int i = 0; i < 15; i++) Screens.click(game, rightAnswer(game, shown));
        assertEquals("15", Screens.text(game, R.id.scoreForVisuality));
        assertEquals("2", Screens.text(game, R.id.level));
        assertEquals("You HAVE'NT saw the below image?", Screens.text(game, R.id.visualityText));
        assertEquals("+35s", Screens.text(game, R.id.plusTime));
        // Five more right answers after the flip bring the score to 20, the value expected at game
        // over.
        for (int i = 0; i < 5; i++) Screens.click(game, rightAnswer(game, shown));

        // About 30 seconds remain after the first 5, plus the 35-second bonus, so 60 more seconds
        // must not end the test.
        Screens.seconds(60);
        assertNull(shadowOf(game).peekNextStartedActivity());
        Screens.click(game, rightAnswer(game, shown).equals("TRUE") ? "FALSE" : "TRUE");
        Intent over = Screens.started(game);
        assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals("20", over.getStringExtra("ScoreOfVisuality"));
        assertEquals("Visuality", over.getStringExtra("WhichActivity"));
    }

    @Test
    public void timeOutAfterThirtyFiveSecondsEndsTheTest() throws Exception {
        Visuality game = test(new ArrayList<>(Arrays.asList(1, 3, 5, 7, 9, 1, 3, 5)));
        // Without answers the 35-second limit ends the test after 36 seconds but not after 34,
        // with score "0".
        Screens.seconds(34);
        assertNull(shadowOf(game).peekNextStartedActivity());
        Screens.seconds(2);
        assertEquals("0", Screens.started(game).getStringExtra("ScoreOfVisuality"));
    }
}
