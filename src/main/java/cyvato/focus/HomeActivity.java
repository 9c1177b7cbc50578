/*
 * Main menu screen: it loads a banner ad and keeps the device's default Bluetooth adapter. Each
 * navigation handler ends every activity in the task before opening one game or screen, so the new
 * screen starts with no back stack. Back and the exit handler end the whole process instead, and
 * the back path also switches Bluetooth off first.
 */
package cyvato.focus;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class HomeActivity extends Activity {

    /**
     * Null on a device without Bluetooth; onBackPressed and Bluetooth call isEnabled on it with no
     * check, so they need an adapter to exist.
     */
    private BluetoothAdapter mBluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000/0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        if(mBluetoothAdapter.isEnabled()){
            mBluetoothAdapter.disable();
        }
        // This finishes every activity of the task, not just this one, and then System.exit ends
        // the process.
        ActivityCompat.finishAffinity(this);
        System.exit(0);
        finish();
    }

    public void ColorMatch(View v){
        // Clearing the task first leaves the launched screen as the only one, so pressing Back
        // there does not come back here.
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void GreaterLesser(View v){
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(HomeActivity.this, GreaterLesser.class);
        startActivity(intent);
        finish();
    }

    public void HomeExit(View v){
        ActivityCompat.finishAffinity(this);
        System.exit(0);
        finish();
    }

    public void VisualityTest(View v){
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(HomeActivity.this, InitialVisualityActivity.class);
        startActivity(intent);
        finish();
    }

    public void MathsMatch(View v){
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(HomeActivity.this, MathsMatch.class);
        startActivity(intent);
        finish();
    }

    /**
     * An enabled adapter is switched off before the chat screen starts, and that screen receives
     * fromBluetooth as false.
     */
    public void Bluetooth(View view){
        if(mBluetoothAdapter.isEnabled()){
            mBluetoothAdapter.disable();
        }
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(HomeActivity.this,BluetoothChat.class);
        intent.putExtra("fromBluetooth",false);
        startActivity(intent);
        finish();

    }
}
