/*
 * Shows eight randomly chosen icons for ten seconds while a countdown displays the time left and
 * plays a tick sound each second. The chosen icon codes are recorded in slot order, and when the
 * countdown ends that list is handed to the Visuality screen and this one finishes. The timer, the
 * sound player and the list are fields shared between onCreate and the nested timer class. Both
 * the back path and onDestroy cancel the timer, so it does not open the next screen after the user
 * leaves.
 */
package cyvato.focus;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class InitialVisualityActivity extends Activity {

    private ImageView image00;
    private ImageView image01;
    private ImageView image02;
    private ImageView image03;
    private ImageView image10;
    private ImageView image11;
    private ImageView image12;
    private ImageView image13;

    private TextView timerForInitialVisuality;
    private CounterClass timer;
    private MediaPlayer mediaPlayer;

    /**
     * Holds icon codes 0 to 10 in the order the slots are filled: indexes 0 to 3 are image00 to
     * image03, and indexes 4 to 7 are image10 to image13.
     */
    private ArrayList<Integer> arrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initial_visuality_activity);


        MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000/0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        image00 = findViewById(R.id.image00);
        image01 = findViewById(R.id.image01);
        image02 = findViewById(R.id.image02);
        image03 = findViewById(R.id.image03);
        image10 = findViewById(R.id.image10);
        image11 = findViewById(R.id.image11);
        image12 = findViewById(R.id.image12);
        image13 = findViewById(R.id.image13);

        timerForInitialVisuality = findViewById(R.id.initialtimerForVisuality);

        // The list must exist before the SetImages calls below; 9 is only the starting capacity,
        // and eight codes are added.
        arrayList = new ArrayList<>(9);

        // The timer runs 10 000 ms with a 1000 ms interval, so onTick fires about once a second
        // and onFinish fires after ten seconds.
        timer = new CounterClass(10*1000,1000);
        timer.start();

        // CountDownTimer callbacks run on this thread's looper after onCreate returns, so the
        // player and the filled list are ready before the first onTick.
        mediaPlayer = MediaPlayer.create(InitialVisualityActivity.this, R.raw.timer);


        SetImages(image00);
        SetImages(image01);
        SetImages(image02);
        SetImages(image03);

        SetImages(image10);
        SetImages(image11);
        SetImages(image12);
        SetImages(image13);
    }

    /**
     * nextInt(11) yields 0 to 10. Cases 0 to 9 map directly and default takes 10, so each call
     * adds exactly one code that matches the icon drawn. Each call makes a new Random and values
     * may repeat, so two slots can show the same icon.
     */
    public void SetImages(ImageView image){
        Random random = new Random();
        int number = random.nextInt(11);
        switch(number){
            case 0:
                image.setImageResource(R.drawable.ic_battery_60_24dp);
                arrayList.add(0);
                break;

            case 1:
                image.setImageResource(R.drawable.ic_battery_charging_50_24dp);
                arrayList.add(1);
                break;

            case 2:
                image.setImageResource(R.drawable.ic_favorite_24dp);
                arrayList.add(2);
                break;

            case 3:
                image.setImageResource(R.drawable.ic_favorite_outline_24dp);
                arrayList.add(3);
                break;

            case 4:
                image.setImageResource(R.drawable.ic_https_24dp);
                arrayList.add(4);
                break;

            case 5:
                image.setImageResource(R.drawable.ic_lock_outline_24dp);
                arrayList.add(5);
                break;

            case 6:
                image.setImageResource(R.drawable.ic_query_builder_24dp);
                arrayList.add(6);
                break;

            case 7:
                image.setImageResource(R.drawable.ic_reply_24dp);
                arrayList.add(7);
                break;

            case 8:
                image.setImageResource(R.drawable.ic_reply_all_24dp);
                arrayList.add(8);
                break;

            case 9:
                image.setImageResource(R.drawable.ic_restore_24dp);
                arrayList.add(9);
                break;

            default:
                image.setImageResource(R.drawable.ic_settings_backup_restore_24dp);
                arrayList.add(10);
        }
    }

    @Override
    public void onBackPressed() {
        // Stopping the timer keeps onFinish from opening the next screen after the user has gone
        // back home.
        timer.cancel();
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        // This frees the player that onTick created most recently.
        mediaPlayer.release();
    }

    public class CounterClass extends CountDownTimer
    {
        public CounterClass(long millis,long countDownInterval)
        {
            super(millis,countDownInterval);
        }

        @Override
        public void onFinish() {

            Intent intent = new Intent(InitialVisualityActivity.this,Visuality.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The ArrayList travels as a Serializable extra under the key Array.
            intent.putExtra("Array",arrayList);
            startActivity(intent);
            finish();

        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Each tick frees the previous player and creates a new one, so the sound starts again
            // from its beginning every second.
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.timer);
            mediaPlayer.start();

            long millis = millisUntilFinished;

            // Shows minutes modulo 60 and seconds modulo 60. For 9 500 ms left, the minutes are 0
            // and the seconds are 9, so the text reads "00 : 09".
            String hms = String.format("%02d : %02d",
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(millis)));
            InitialVisualityActivity.this.timerForInitialVisuality.setText(hms);

        }
    }

}
