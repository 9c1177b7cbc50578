/*
 * Tests the colour, greater-lesser and maths game activities under Robolectric by answering each
 * question from an independent reading of what the screen shows. Helpers recompute whether the
 * displayed statement holds, and answer() turns that into the TRUE or FALSE button label for a
 * right or a deliberately wrong click. Screens drives the clock, clicks and text reads, and setUp
 * calls its knowMedia before every test. The tests then check the score, the level-up bonus time,
 * timeouts, and the GameOverActivity intent with its game-specific score key and WhichActivity
 * tag.
 */
package cyvato.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SoloGamesTest {

    /**
     * Maps each colour name that can appear in color1 to its Color int, so the name can be
     * compared with color2's actual ink.
     */
    private static final Map<String, Integer> INKS = new HashMap<>();

    static {
        INKS.put("RED", Color.RED);
        INKS.put("MAGENTA", Color.MAGENTA);
        INKS.put("YELLOW", Color.YELLOW);
        INKS.put("BLUE", Color.BLUE);
        INKS.put("BLACK", Color.BLACK);
        INKS.put("GREEN", Color.GREEN);
        INKS.put("GRAY", Color.GRAY);
    }

    @Before
    public void setUp() {
        Screens.knowMedia();
    }

    private static boolean colourStatement(MainActivity game) {
        int ink = ((TextView) game.findViewById(R.id.color2)).getCurrentTextColor();
        // A name missing from INKS makes get return null, and unboxing it for == throws a
        // NullPointerException instead of returning false.
        return INKS.get(Screens.text(game, R.id.color1)) == ink;
    }

    /**
     * Expects exactly three space-separated tokens, as in "7 / 2", which gives 3 by integer
     * division; any operator other than + - * / falls through to modulo.
     */
    private static int evaluate(String expression) {
        String[] p = expression.split(" ");
        int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[2]);
        switch (p[1]) {
            case "+": return a + b;
            case "-": return a - b;
            case "*": return a * b;
            case "/": return a / b;
            default: return a % b;
        }
    }

    private static boolean greaterLesserStatement(GreaterLesser game) {
        int left = evaluate(Screens.text(game, R.id.expression1));
        int right = evaluate(Screens.text(game, R.id.expression2));
        // Any sign other than < or > is treated as equality.
        switch (Screens.text(game, R.id.sign)) {
            case "<": return left < right;
            case ">": return left > right;
            default: return left == right;
        }
    }

    private static String answer(boolean statement, boolean right) {
        // With right true this is the correct button label; with right false it is the wrong one,
        // e.g. a false statement and right false gives "TRUE".
        return statement == right ? "TRUE" : "FALSE";
    }

    /**
     * The score travels as a String extra under a key that differs per game, so it is read with
     * getStringExtra.
     */
    private static void assertGameOver(Activity game, String scoreKey, String score, String which) throws Exception {
        Intent over = Screens.started(game);
        assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals(score, over.getStringExtra(scoreKey));
        assertEquals(which, over.getStringExtra("WhichActivity"));
    }

    @Test
    public void colourMatchCountsRightAnswersAndEndsOnAWrongOne() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("00 : 29", Screens.text(game, R.id.timer));
        // Each correct click must raise the score by exactly one, so after three it reads "3", and
        // the wrong click then ends the game with that score.
        for (int i = 1; i <= 3; i++) {
            Screens.click(game, answer(colourStatement(game), true));
            assertEquals(String.valueOf(i), Screens.text(game, R.id.score));
        }
        Screens.click(game, answer(colourStatement(game), false));
        assertGameOver(game, "Score", "3", "Color");
    }

    @Test
    public void colourMatchLevelTwoAtFifteenAddsThirtySecondsBeforeTheTimeOut() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten seconds take the display from 00 : 29 to 00 : 19, which shows that Screens.seconds
        // advances the game clock.
        Screens.seconds(10);
        assertEquals("00 : 19", Screens.text(game, R.id.timer));
        for (int i = 0; i < 15; i++) Screens.click(game, answer(colourStatement(game), true));
        assertEquals("2", Screens.text(game, R.id.level));
        assertEquals(View.VISIBLE, game.findViewById(R.id.levelup).getVisibility());
        assertEquals("+30s", Screens.text(game, R.id.plusTime));

        // About 20 seconds remain, plus the 30 bonus seconds, so 45 more seconds must not end the
        // game but a further 6 (51 in all) must.
        Screens.seconds(45);
        assertNull(shadowOf(game).peekNextStartedActivity());
        Screens.seconds(6);
        assertGameOver(game, "Score", "15", "Color");
    }

    @Test
    public void aRecreatedGameRunsOnlyItsNewClock() {
        // Each game runs 20 seconds, is recreated, then runs 26 more; the old clock would have
        // expired by 46 seconds, but the new one has only run 26, so no game over may start.
        for (Class<? extends Activity> type : Arrays.asList(MainActivity.class, GreaterLesser.class, MathsMatch.class)) {
            ActivityController<? extends Activity> game = Robolectric.buildActivity(type).setup();
            Screens.seconds(20);
            game.recreate();
            Screens.seconds(26);
            assertNull(type.getSimpleName(), shadowOf(game.get()).peekNextStartedActivity());
            game.pause().stop().destroy();
        }
    }

    @Test
    public void greaterLesserCheckMatchesTheShownStatementAtEveryLevel() {
        GreaterLesser game = Robolectric.buildActivity(GreaterLesser.class).setup().get();
        TextView level = game.findViewById(R.id.level);
        // The level is written straight into its TextView before each batch of 60 questions, and
        // every generated statement is checked against Check(), with the expression as the failure
        // message.
        for (String l : new String[] {"1", "2", "3"}) {
            level.setText(l);
            for (int i = 0; i < 60; i++) {
                game.switchToNext();
                assertEquals(Screens.text(game, R.id.expression1) + Screens.text(game, R.id.sign)
                        + Screens.text(game, R.id.expression2), greaterLesserStatement(game), game.Check());
            }
        }
    }

    @Test
    public void greaterLesserScoresLevelsUpWithThirtyFiveSecondsAndEndsOnAWrongAnswer() throws Exception {
        GreaterLesser game = Robolectric.buildActivity(GreaterLesser.class).setup().get();
        assertEquals("00 : 29", Screens.text(game, R.id.timerForGL));
        // 29 minus 10 plus the 35-second bonus leaves about 54 seconds, so after 50 more the round
        // is still running when the wrong click ends it.
        Screens.seconds(10);
        for (int i = 0; i < 15; i++) Screens.click(game, answer(greaterLesserStatement(game), true));
        assertEquals("15", Screens.text(game, R.id.scoreForGL));
        assertEquals("2", Screens.text(game, R.id.level));
        assertEquals("+35s", Screens.text(game, R.id.plusTime));
        Screens.seconds(50);
        assertNull(shadowOf(game).peekNextStartedActivity());
        Screens.click(game, answer(greaterLesserStatement(game), false));
        assertGameOver(game, "ScoreOfGreaterLesser", "15", "GreaterLesser");
    }

    @Test
    public void greaterLesserTimeOutEndsTheRound() throws Exception {
        GreaterLesser game = Robolectric.buildActivity(GreaterLesser.class).setup().get();
        Screens.click(game, answer(greaterLesserStatement(game), true));
        // One correct answer, then a timeout: 29 seconds pass without a game over, 31 do not, and
        // the score stays 1.
        Screens.seconds(29);
        assertNull(shadowOf(game).peekNextStartedActivity());
        Screens.seconds(2);
        assertGameOver(game, "ScoreOfGreaterLesser", "1", "GreaterLesser");
    }

    @Test
    public void mathsMatchCheckWeighsParityClaimAndVerdict() {
        MathsMatch game = Robolectric.buildActivity(MathsMatch.class).setup().get();
        TextView number = game.findViewById(R.id.number);
        TextView oddEven = game.findViewById(R.id.OddEven);
        TextView trueFalse = game.findViewById(R.id.TrueFalse);
        // Each row is number, parity claim, verdict and expected Check(); Check() is true when
        // whether the claim fits the number's parity matches a "True" verdict, e.g. 4, Odd, False
        // gives true.
        String[][] cases = {
                {"4", "Even", "True", "true"}, {"4", "Even", "False", "false"},
                {"4", "Odd", "True", "false"}, {"4", "Odd", "False", "true"},
                {"7", "Even", "True", "false"}, {"7", "Even", "False", "true"},
                {"7", "Odd", "True", "true"}, {"7", "Odd", "False", "false"}};
        for (String[] c : cases) {
            number.setText(c[0]);
            oddEven.setText(c[1]);
            trueFalse.setText(c[2]);
            assertEquals(String.join(" ", c), Boolean.parseBoolean(c[3]), game.Check());
        }
    }

    @Test
    public void mathsMatchScoresLevelsUpWithFortySecondsThenTimesOut() throws Exception {
        MathsMatch game = Robolectric.buildActivity(MathsMatch.class).setup().get();
        assertEquals("00 : 44", Screens.text(game, R.id.timerForMaths));
        Screens.seconds(15);
        // Answers straight from Check(), which relies on the truth table above; 44 minus 15 plus
        // 40 leaves about 70 seconds, hence 69 survive and 71 do not.
        for (int i = 0; i < 15; i++) Screens.click(game, game.Check() ? "TRUE" : "FALSE");
        assertEquals("15", Screens.text(game, R.id.scoreForMaths));
        assertEquals("2", Screens.text(game, R.id.level));
        assertEquals("+40s", Screens.text(game, R.id.plusTime));
        Screens.seconds(69);
        assertNull(shadowOf(game).peekNextStartedActivity());
        Screens.seconds(2);
        assertGameOver(game, "ScoreOfMathGame", "15", "Maths");
    }

    @Test
    public void mathsMatchEndsOnAWrongAnswer() throws Exception {
        MathsMatch game = Robolectric.buildActivity(MathsMatch.class).setup().get();
        // Clicking the opposite of Check() is always wrong, so the game ends at once with score 0.
        Screens.click(game, game.Check() ? "FALSE" : "TRUE");
        assertGameOver(game, "ScoreOfMathGame", "0", "Maths");
    }
}
