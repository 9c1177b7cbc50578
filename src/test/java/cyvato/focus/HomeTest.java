/*
 * Opens the home screen, checks its ad view, and checks that each game button starts its activity
 * and that the duel button opens the lobby with Bluetooth switched off.
 */
package cyvato.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void buttonsOpenEachGameAndTheLobbyWithBluetoothOff() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);

        String[] words = {"Colour Match", "Greater / Lesser", "Maths Match", "Visuality Test"};
        // Matched by index with words.
        Class<?>[] games = {MainActivity.class, GreaterLesser.class, MathsMatch.class, InitialVisualityActivity.class};
        for (int i = 0; i < words.length; i++) {
            Screens.click(home, words[i]);
            assertEquals(games[i], Screens.startedClass(home));
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is turned on first so that the test can show the duel button turning it off.
        shadowOf(adapter).setEnabled(true);
        Screens.click(home, "Bluetooth Duel");
        Intent lobby = Screens.started(home);
        assertEquals(BluetoothChat.class.getName(), lobby.getComponent().getClassName());
        // The default of true makes this pass only if the extra is present and false.
        assertFalse(lobby.getBooleanExtra("fromBluetooth", true));
        assertFalse(adapter.isEnabled());
        assertTrue(home.isFinishing());
    }
}
