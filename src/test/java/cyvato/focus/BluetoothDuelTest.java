/*
 * Runs the duel flow end to end under Robolectric, with real activities and shadowed Bluetooth
 * objects. setUp readies media playback and a named remote device that plays the opponent. The
 * tests cover the lobby's intents, the device list's result, a connected round trading scores, the
 * rematch handshake in three games, the listening side accepting and then losing the link, and a
 * failed dial. Outgoing bytes are read from a shadow socket's output sink, and incoming ones are
 * written to its input feeder. Scores travel as decimal text, and "777" is the rematch signal both
 * sides send.
 */
package cyvato.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDuelTest {

    /**
     * A 17-character address, the length DeviceListActivity cuts from the end of each row.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    private BluetoothAdapter adapter;
    private BluetoothDevice opponent;

    @Before
    public void setUp() {
        // Without this the games would get null from MediaPlayer.create.
        Screens.knowMedia();
        adapter = BluetoothAdapter.getDefaultAdapter();
        opponent = adapter.getRemoteDevice(ADDRESS);
        // The games show this name once connected.
        shadowOf(opponent).setName("Opponent");
    }

    /**
     * Looks only at fields declared on the object's own class, not on superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * read may return fewer bytes than asked for, so this loops until exactly length bytes have
     * arrived.
     */
    private static String read(InputStream sink, int length) throws Exception {
        byte[] bytes = new byte[length];
        int n = 0;
        while (n < length) n += sink.read(bytes, n, length - n);
        return new String(bytes);
    }

    /**
     * Builds the same extras the lobby sends; leaving the address out makes the game the listening
     * side.
     */
    private static Intent duel(boolean withAddress) {
        Intent intent = new Intent().putExtra("fromBluetooth", true);
        return withAddress ? intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS) : intent;
    }

    @Test
    public void lobbyAsksForBluetoothAndStartsTheChosenDuelWithThePickedOpponent() throws Exception {
        BluetoothChat lobby = Robolectric.buildActivity(BluetoothChat.class).setup().get();
        // Bluetooth is off at this point, so the lobby's first started intent is the enable
        // request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, Screens.started(lobby).getAction());

        Screens.click(lobby, "Colour Match");
        Intent listening = Screens.started(lobby);
        assertEquals(MainActivity.class.getName(), listening.getComponent().getClassName());
        assertTrue(listening.getBooleanExtra("fromBluetooth", false));
        assertFalse(listening.hasExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));

        lobby = Robolectric.buildActivity(BluetoothChat.class).setup().get();
        // Drains the new lobby's enable request so that the next started intent is the device
        // list.
        Screens.started(lobby);
        Screens.click(lobby, "Pick Opponent");
        Intent pick = Screens.started(lobby);
        assertEquals(DeviceListActivity.class.getName(), pick.getComponent().getClassName());
        // Hands back the result the device list would send after a tap.
        shadowOf(lobby).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS));
        assertEquals(ADDRESS, Screens.text(lobby, R.id.opponent));

        Screens.click(lobby, "Greater / Lesser");
        Intent connecting = Screens.started(lobby);
        assertEquals(GreaterLesser.class.getName(), connecting.getComponent().getClassName());
        assertTrue(connecting.getBooleanExtra("fromBluetooth", false));
        assertEquals(ADDRESS, connecting.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void deviceListReturnsTheTappedDeviceOrSaysNoneIsPaired() {
        DeviceListActivity empty = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.none_paired).getVisibility());

        shadowOf(adapter).setBondedDevices(Collections.singleton(opponent));
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.none_paired).getVisibility());
        ListView devices = list.findViewById(R.id.paired_devices);
        shadowOf(devices).populateItems();
        assertEquals("Opponent\n" + ADDRESS, ((TextView) devices.getChildAt(0)).getText().toString());
        shadowOf(devices).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(ADDRESS, shadowOf(list).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
        assertTrue(list.isFinishing());
    }

    @Test
    public void connectedDuelTradesScoresEndsAfterAMinuteAndRestartsOnBothRematchSignals() throws Exception {
        // With an address, the game dials the opponent and reports the connection on its status
        // line and in a toast.
        MainActivity game = Robolectric.buildActivity(MainActivity.class, duel(true)).setup().get();
        Screens.waitFor(() -> Screens.text(game, R.id.status).equals("connected to Opponent"));
        assertEquals("Opponent", Screens.text(game, R.id.opponent_name));
        assertEquals(View.VISIBLE, game.findViewById(R.id.opponent_score).getVisibility());
        assertEquals("Connected to Opponent", ShadowToast.getTextOfLatestToast());

        // The assertions below show this socket's sink holding what the game sent and its feeder
        // reaching the game's reader.
        BluetoothSocket socket = opponent.createRfcommSocketToServiceRecord(UUID.randomUUID());
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        OutputStream fromOpponent = shadowOf(socket).getInputStreamFeeder();
        TextView left = game.findViewById(R.id.color1);
        TextView right = game.findViewById(R.id.color2);
        // True when the left word names the right view's text colour, which decides the correct
        // button.
        boolean statement = game.getIntColorValueFromString(left.getText().toString()) == right.getCurrentTextColor();

        Screens.click(game, statement ? "TRUE" : "FALSE");
        // A correct first answer makes the score 1, which is sent as "1".
        assertEquals("1", read(sent, 1));
        Screens.waitFor(() -> Screens.text(game, R.id.score).equals("1"));
        statement = game.getIntColorValueFromString(left.getText().toString()) == right.getCurrentTextColor();
        Screens.click(game, statement ? "FALSE" : "TRUE");
        // A wrong answer then takes the score from 1 to -4, so it costs 5 points, sent as "-4".
        assertEquals("-4", read(sent, 2));

        fromOpponent.write("9".getBytes());
        fromOpponent.flush();
        Screens.waitFor(() -> Screens.text(game, R.id.opponent_score).equals("9"));
        Screens.seconds(1);
        // After a second, with -4 against 9, the label shows "Lossing".
        assertEquals("Lossing", Screens.text(game, R.id.winorloss));

        // Running the clock 60 seconds ends the round, and the lower score gets "You Lose!".
        Screens.seconds(60);
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("You Lose!", ((TextView) end.findViewById(R.id.txt_dia)).getText().toString());
        end.findViewById(R.id.btn_yes).performClick();
        // Play again sends "777" and keeps the buttons disabled until the opponent sends its own
        // "777".
        assertEquals("777", read(sent, 3));
        assertFalse(game.findViewById(R.id.trueButton).isClickable());

        fromOpponent.write("777".getBytes());
        fromOpponent.flush();
        Screens.waitFor(() -> game.findViewById(R.id.trueButton).isClickable());
        Screens.seconds(1);
        // One second into the new round the reset score "0" is sent and the timer reads 00 : 59.
        assertEquals("0", read(sent, 1));
        assertEquals("00 : 59", Screens.text(game, R.id.timer));
    }

    /**
     * Reaches level 2 in a connected round, then both sides ask for a rematch: it starts at level 1,
     * and the opponent's next 777, sent while this round still runs, does not restart it.
     */
    private void rematchAfterLevelTwo(Activity game, BooleanSupplier statement, int scoreId) throws Exception {
        Screens.waitFor(() -> Screens.text(game, R.id.status).equals("connected to Opponent"));
        // Fifteen correct answers in a row are enough to reach level 2.
        for (int i = 0; i < 15; i++) Screens.click(game, statement.getAsBoolean() ? "TRUE" : "FALSE");
        assertEquals("2", Screens.text(game, R.id.level));
        Screens.seconds(60);
        // Our side asks for a rematch first; the opponent's "777" that follows starts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        OutputStream fromOpponent = shadowOf(opponent.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();
        fromOpponent.write("777".getBytes());
        fromOpponent.flush();
        Screens.waitFor(() -> game.findViewById(R.id.trueButton).isClickable());
        assertEquals("1", Screens.text(game, R.id.level));

        Screens.seconds(1);
        Screens.click(game, statement.getAsBoolean() ? "TRUE" : "FALSE");
        // A further "777" in the middle of a round shows up as the opponent's score but leaves our
        // score of 1 in place.
        fromOpponent.write("777".getBytes());
        fromOpponent.flush();
        Screens.waitFor(() -> Screens.text(game, R.id.opponent_score).equals("777"));
        Screens.seconds(1);
        assertEquals("1", Screens.text(game, scoreId));

        // That 777 still stands when this round ends, so play again starts the next one at once.
        Screens.seconds(60);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Buttons are clickable at once, without waiting for another "777".
        assertTrue(game.findViewById(R.id.trueButton).isClickable());
        Screens.seconds(1);
        Screens.click(game, statement.getAsBoolean() ? "TRUE" : "FALSE");
        // The opponent's "0" and then "777" must again not reset our score.
        fromOpponent.write("0".getBytes());
        fromOpponent.flush();
        Screens.waitFor(() -> Screens.text(game, R.id.opponent_score).equals("0"));
        fromOpponent.write("777".getBytes());
        fromOpponent.flush();
        Screens.waitFor(() -> Screens.text(game, R.id.opponent_score).equals("777"));
        Screens.seconds(1);
        assertEquals("1", Screens.text(game, scoreId));
    }

    @Test
    public void colourMatchRematchStartsAtLevelOneOnce() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class, duel(true)).setup().get();
        TextView left = game.findViewById(R.id.color1);
        TextView right = game.findViewById(R.id.color2);
        // The colour game has no Check method, so the correct answer is worked out from the views.
        rematchAfterLevelTwo(game, () -> game.getIntColorValueFromString(left.getText().toString()) == right.getCurrentTextColor(), R.id.score);
    }

    @Test
    public void greaterLesserRematchStartsAtLevelOneOnce() throws Exception {
        GreaterLesser game = Robolectric.buildActivity(GreaterLesser.class, duel(true)).setup().get();
        // Check gives the correct answer in the other two games.
        rematchAfterLevelTwo(game, game::Check, R.id.scoreForGL);
    }

    @Test
    public void mathsMatchRematchStartsAtLevelOneOnce() throws Exception {
        MathsMatch game = Robolectric.buildActivity(MathsMatch.class, duel(true)).setup().get();
        rematchAfterLevelTwo(game, game::Check, R.id.scoreForMaths);
    }

    @Test
    public void sideWithoutAnAddressAcceptsTheOpponentAndListensAgainWhenTheLinkIsLost() throws Exception {
        GreaterLesser game = Robolectric.buildActivity(GreaterLesser.class, duel(false)).setup().get();
        // Private service field, read so the test can reach its accept thread and state.
        Object service = field(game, "mChatService");
        Screens.waitFor(() -> Screens.text(game, R.id.status).equals("not connected"));
        assertFalse(game.findViewById(R.id.trueButton).isClickable());

        // deviceConnected on the accept thread's server socket stands in for the opponent dialing
        // in.
        BluetoothServerSocket server = (BluetoothServerSocket) field(field(service, "mAcceptThread"), "mmServerSocket");
        BluetoothSocket socket = shadowOf(server).deviceConnected(opponent);
        Screens.waitFor(() -> Screens.text(game, R.id.status).equals("connected to Opponent"));
        assertEquals("Opponent", Screens.text(game, R.id.opponent_name));
        assertTrue(game.findViewById(R.id.trueButton).isClickable());
        // connected() cancelled and cleared the accept thread.
        assertNull(field(service, "mAcceptThread"));

        // Closing the feeder ends the game's input stream, so the reader sees -1 and reports the
        // lost link.
        shadowOf(socket).getInputStreamFeeder().close();
        Screens.waitFor(() -> "Device connection was lost".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(() -> Screens.text(game, R.id.status).equals("not connected"));
        // 1 is STATE_LISTEN, set by failed() calling start().
        assertEquals(1, ((BluetoothChatService) service).getState());
    }

    @Test
    public void failedConnectToastsAndListensInstead() throws Exception {
        // The test closes a socket to the opponent first and expects the game's connect to fail.
        opponent.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        MathsMatch game = Robolectric.buildActivity(MathsMatch.class, duel(true)).setup().get();
        Screens.waitFor(() -> "Unable to connect device".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(() -> Screens.text(game, R.id.status).equals("not connected"));
        assertEquals(BluetoothChatService.STATE_LISTEN, ((BluetoothChatService) field(game, "mChatService")).getState());
        assertFalse(game.findViewById(R.id.trueButton).isClickable());
    }
}
