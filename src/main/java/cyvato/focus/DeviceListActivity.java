/*
 * Lists the default adapter's paired devices, one text row each, and shows the none_paired view
 * when there are none. Tapping a row takes the address back out of the row's text and returns it
 * to the caller.
 */
package cyvato.focus;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the paired devices. Tapping one finishes with RESULT_OK and its address under
 * EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);

        // Each row is the name, a new line, then the 17-character address.
        ArrayAdapter<String> pairedDevices = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Only already paired devices are listed, in the order the bonded set yields them.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            pairedDevices.add(device.getName() + "\n" + device.getAddress());
        }
        // The none_paired view is made visible only when no row was added.
        if (pairedDevices.isEmpty()) {
            findViewById(R.id.none_paired).setVisibility(View.VISIBLE);
        }

        ListView list = findViewById(R.id.paired_devices);
        list.setAdapter(pairedDevices);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row of simple_list_item_1 is a TextView, so its text is the
                // name-and-address line built above.
                String info = ((TextView) view).getText().toString();
                Intent intent = new Intent();
                // Taking the last 17 characters gets the address even if the name contains line
                // breaks; for example, "Opponent\n00:11:22:33:44:55" is 26 characters long, so
                // substring(9) yields "00:11:22:33:44:55".
                intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - 17));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
