/*
 * Runs the duel lobby screen. On creation it asks the system to turn Bluetooth on if the default
 * adapter is off. Pick Opponent opens DeviceListActivity for a result, and the returned address is
 * kept and shown. Each game button passes its activity class to startDuel, which clears the task
 * and launches that game marked as a duel, carrying the address only when one was picked.
 */
package cyvato.focus;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

/**
 * Duel lobby: turns Bluetooth on, lets the player pick an opponent, and starts a duel game. A game
 * started without a picked opponent listens for the opponent to connect.
 */
public class BluetoothChat extends Activity {

    /**
     * Request codes that tell the two results apart in onActivityResult; only the device pick's
     * result is read there.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    private TextView opponent;
    /**
     * Null until a pick returns RESULT_OK; startDuel leaves the address extra out while it is
     * null.
     */
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_chat);
        opponent = findViewById(R.id.opponent);

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves any earlier address and its label as they were.
        if (requestCode == REQUEST_CONNECT_DEVICE && resultCode == Activity.RESULT_OK) {
            address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            opponent.setText(address);
        }
    }

    /**
     * Button handler: the chosen address comes back through onActivityResult under
     * REQUEST_CONNECT_DEVICE.
     */
    public void PickOpponent(View v) {
        startActivityForResult(new Intent(this, DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
    }

    /**
     * The Colour Match duel runs in MainActivity.
     */
    public void ColorMatch(View v) {
        startDuel(MainActivity.class);
    }

    public void GreaterLesser(View v) {
        startDuel(GreaterLesser.class);
    }

    public void MathsMatch(View v) {
        startDuel(MathsMatch.class);
    }

    private void startDuel(Class<? extends Activity> game) {
        // Finishes this activity and those below it in the task before the game starts, so back
        // from the game cannot return to the lobby.
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(BluetoothChat.this, game);
        intent.putExtra("fromBluetooth", true);
        if (address != null) {
            intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, address);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back clears the task and reopens the home screen instead of returning to an earlier
        // screen.
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
