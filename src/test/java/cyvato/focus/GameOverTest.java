/*
 * Drives GameOverActivity with an intent naming the game in WhichActivity and its score under that
 * game's key. It checks that each game keeps its own best score, which only rises, that Play Again
 * opens the game named, and that Exit and back both open the home screen.
 */
package cyvato.focus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    /**
     * Each call builds a new screen; the bests carry over between calls within a test, as the
     * expected values show.
     */
    private static GameOverActivity over(String which, String scoreKey, String score) {
        Intent intent = new Intent().putExtra("WhichActivity", which).putExtra(scoreKey, score);
        return Robolectric.buildActivity(GameOverActivity.class, intent).setup().get();
    }

    private static void assertShows(GameOverActivity screen, String score, String best) {
        assertEquals(score, Screens.text(screen, R.id.yourScore));
        assertEquals(best, Screens.text(screen, R.id.highestScore));
    }

    @Test
    public void bestScoreIsKeptOnlyWhenBeatenAndApartPerGame() {
        // Traced: 12 sets Color's best to 12, 5 leaves it at 12, and 13 raises it; the other games
        // start their own bests; a final Color score of 1 still shows 13.
        assertShows(over("Color", "Score", "12"), "12", "12");
        assertShows(over("Color", "Score", "5"), "5", "12");
        assertShows(over("Color", "Score", "13"), "13", "13");
        assertShows(over("GreaterLesser", "ScoreOfGreaterLesser", "3"), "3", "3");
        assertShows(over("Visuality", "ScoreOfVisuality", "7"), "7", "7");
        assertShows(over("Maths", "ScoreOfMathGame", "2"), "2", "2");
        assertShows(over("Color", "Score", "1"), "1", "13");
    }

    @Test
    public void playAgainReopensTheSameGame() throws Exception {
        String[][] games = {{"Color", "Score"}, {"GreaterLesser", "ScoreOfGreaterLesser"},
                {"Visuality", "ScoreOfVisuality"}, {"Maths", "ScoreOfMathGame"}};
        // Matched by index with games; Visuality reopens at InitialVisualityActivity.
        Class<?>[] starts = {MainActivity.class, GreaterLesser.class, InitialVisualityActivity.class, MathsMatch.class};
        for (int i = 0; i < games.length; i++) {
            GameOverActivity screen = over(games[i][0], games[i][1], "4");
            Screens.click(screen, "Play Again");
            assertEquals(starts[i], Screens.startedClass(screen));
        }
    }

    @Test
    public void exitAndBackGoHome() throws Exception {
        GameOverActivity screen = over("Maths", "ScoreOfMathGame", "4");
        Screens.click(screen, "Exit");
        assertEquals(HomeActivity.class, Screens.startedClass(screen));
        // Back is checked on the same screen after Exit, and must also open the home screen.
        screen.onBackPressed();
        assertEquals(HomeActivity.class, Screens.startedClass(screen));
    }
}
