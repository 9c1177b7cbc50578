/*
 * A timed memory quiz. It reads a list of icon indices from the "Array" intent extra, then shows
 * one of eleven icons at random with a statement above it. The player answers with the true and
 * false handlers, and Check decides the right answer from the level, the statement shown and the
 * list. A right answer raises Score and moves to a new icon through switchToNext and SetImage. A
 * wrong answer, or the countdown running out, opens GameOverActivity with the score. The current
 * level exists only as the text of the Level view, which SetImage and Check both parse, and
 * reaching 15 and 30 points restarts the countdown with extra time.
 */
package cyvato.focus;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Visuality extends Activity {

    private ImageView displayImage;

    /**
     * Icon indices received from the launching intent; Check only tests whether ImageValue is one
     * of them, so order and duplicates do not matter.
     */
    private ArrayList<Integer> arrayList;

    private TextView ScoreForVisuality, timerForVisuality;

    /**
     * Count of right answers; SetImage checks for exactly 15 and 30 to change level.
     */
    private int Score;

    private RelativeLayout levelup;

    /**
     * Replaced with a new timer at each level-up; onBackPressed and onDestroy cancel whichever
     * timer is current.
     */
    private CounterClass timer;

    /**
     * Index 0–10 of the icon now shown, compared against arrayList in Check.
     */
    private int ImageValue;

    /**
     * player plays the tick sound and is rebuilt on every tick, mediaPlayer plays answer sounds,
     * and playerForLevelup is released by the delayed runnable after a level-up.
     */
    private MediaPlayer player,playerForLevelup,mediaPlayer;

    private TextView AnimatedZoomText,Level,VisualityText;

    /**
     * Level 3 in Check compares the shown text with positiveText to learn which statement is on
     * screen, so the two strings must differ.
     */
    private String positiveText,negativeText;

    /**
     * Milliseconds left on the current timer, last written by onTick and used as the base for the
     * level-up bonus.
     */
    private long countdownPeriod;

    private RelativeLayout plusLayout;

    private Animation zoom_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visuality);

        // Both players are created here so the first release() in the answer handlers and in
        // onTick has an object to release.
        mediaPlayer = MediaPlayer.create(this, R.raw.timer);
        player = MediaPlayer.create(this, R.raw.timer);

        Level = findViewById(R.id.level);

        levelup = findViewById(R.id.levelup);

        VisualityText = findViewById(R.id.visualityText);

        plusLayout = findViewById(R.id.plusLayout);

        AnimatedZoomText = findViewById(R.id.plusTime);

        zoom_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);

        positiveText = "You just saw the below image?";
        negativeText = "You HAVE'NT saw the below image?";

        displayImage = findViewById(R.id.displayImage);

        arrayList = getIntent().getExtras().getIntegerArrayList("Array");

        ScoreForVisuality = findViewById(R.id.scoreForVisuality);

        timerForVisuality = findViewById(R.id.timerForVisuality);

        Score = 0;

        ScoreForVisuality.setText(String.valueOf(Score));

        // This must be set before SetImage runs, because SetImage and Check parse this text as the
        // level number.
        Level.setText("1");

        // Counts down 35,000 ms with a tick each second.
        timer = new CounterClass(35000,1000);

        timer.start();

        SetImage();

    }

    public void SetImage() {

        // switchToNext calls this after Score++, so each threshold fires once when it is first
        // reached. Score only goes up, so it cannot match again.
        if (Score == 15)    {
            playerForLevelup = MediaPlayer.create(getApplicationContext(), R.raw.levelup);
            playerForLevelup.start();
            Level.setText("2");
            timer.cancel();
            // The new timer keeps the time left and adds the bonus. For example, with 12,000 ms
            // left the timer restarts at 47,000 ms.
            timer = new CounterClass(countdownPeriod+35000,1000);
            timer.start();
            levelup.setVisibility(View.VISIBLE);
            // After 2 seconds this hides the banner and releases the sound player created for this
            // level-up.
            levelup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    levelup.setVisibility(View.GONE);
                    playerForLevelup.release();
                }
            },2000);
            AnimatedZoomText.setText("+35s");
            plusLayout.setVisibility(View.VISIBLE);
            AnimatedZoomText.startAnimation(zoom_out);
            plusLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    plusLayout.setVisibility(View.INVISIBLE);
                }
            },2000);
        }else if (Score == 30)  {
            playerForLevelup = MediaPlayer.create(getApplicationContext(), R.raw.levelup);
            playerForLevelup.start();
            Level.setText("3");
            timer.cancel();
            timer = new CounterClass(countdownPeriod + 40000,1000);
            timer.start();
            levelup.setVisibility(View.VISIBLE);
            levelup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    levelup.setVisibility(View.GONE);
                    playerForLevelup.release();
                }
            },2000);
            plusLayout.setVisibility(View.VISIBLE);
            AnimatedZoomText.setText("+40s");
            AnimatedZoomText.startAnimation(zoom_out);
            plusLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    plusLayout.setVisibility(View.INVISIBLE);
                }
            },2000);
        }

        Random rand = new Random();

        // nextInt(11) gives 0–10, so exactly one case matches and ImageValue always equals n.
        int n = rand.nextInt(11);

        switch (n)  {
            case 0 :
                displayImage.setImageResource(R.drawable.ic_battery_60_24dp);
                ImageValue = 0;
                break;
            case 1 :
                displayImage.setImageResource(R.drawable.ic_battery_charging_50_24dp);
                ImageValue = 1;
                break;
            case 2 :
                displayImage.setImageResource(R.drawable.ic_favorite_24dp);
                ImageValue = 2;
                break;
            case 3 :
                displayImage.setImageResource(R.drawable.ic_favorite_outline_24dp);
                ImageValue = 3;
                break;
            case 4 :
                displayImage.setImageResource(R.drawable.ic_https_24dp);
                ImageValue = 4;
                break;
            case 5 :
                displayImage.setImageResource(R.drawable.ic_lock_outline_24dp);
                ImageValue = 5;
                break;
            case 6 :
                displayImage.setImageResource(R.drawable.ic_query_builder_24dp);
                ImageValue = 6;
                break;
            case 7 :
                displayImage.setImageResource(R.drawable.ic_reply_24dp);
                ImageValue = 7;
                break;
            case 8 :
                displayImage.setImageResource(R.drawable.ic_reply_all_24dp);
                ImageValue = 8;
                break;
            case 9 :
                displayImage.setImageResource(R.drawable.ic_restore_24dp);
                ImageValue = 9;
                break;
            case 10 :
                displayImage.setImageResource(R.drawable.ic_settings_backup_restore_24dp);
                ImageValue = 10;
                break;
        }

        // Level 1 always shows positiveText and level 2 always shows negativeText. Level 3 picks
        // one of the two at random.
        switch (Integer.parseInt(Level.getText().toString()))    {

            case 1 :
                VisualityText.setText(positiveText);
                break;
            case 2 :
                VisualityText.setText(negativeText);
                break;
            case 3 :
                int max = 1;
                int min = 0;
                Random rand1 = new Random();
                // max - min + 1 is 2, so z1 is 0 or 1 with equal chance.
                int z1 = rand1.nextInt(max - min + 1) + min;
                if (z1 == 0)
                    VisualityText.setText(positiveText);
                else
                    VisualityText.setText(negativeText);
                break;
        }

    }

    // Whether the statement shown for the current image is true
    public boolean Check() {

        // In case 1 the value is reset to false, so it ends true only if ImageValue is in the
        // list. An empty list gives false. Case 2 keeps the starting true, so it ends false only
        // if ImageValue is found. For example, with list [2, 5] and ImageValue 5, case 1 gives
        // true and case 2 gives false.
        boolean isTrue = true;

        switch (Integer.parseInt(Level.getText().toString()))    {

            case 1 :
                isTrue = false;
                for (int i : arrayList  )   {
                    if (i == ImageValue)    {
                        isTrue = true;
                        break;
                    }else   {
                        isTrue = false;
                    }
                }
                break;

            case 2 :
                for (int i : arrayList  )   {
                    if (i == ImageValue)    {
                        isTrue = false;
                        break;
                    }else   {
                        isTrue = true;
                    }
                }
                break;

            case 3 :
                // Level 3 applies the level 1 rule or the level 2 rule depending on which
                // statement SetImage showed.
                if (VisualityText.getText().toString().equals(positiveText))   {
                    isTrue = false;
                    for (int i : arrayList  )   {
                        if (i == ImageValue)    {
                            isTrue = true;
                            break;
                        }else   {
                            isTrue = false;
                        }
                    }
                }else   {
                    for (int i : arrayList  )   {
                        if (i == ImageValue)    {
                            isTrue = false;
                            break;
                        }else   {
                            isTrue = true;
                        }
                    }
                }

        }

        return isTrue;
    }

    /**
     * Click handler for answering that the statement is true. It is right when Check returns true.
     * Otherwise it ends the game and passes the score as a String, tagged with "WhichActivity".
     */
    public void TrueForVisuality(View v) {
        if (Check()) {
            // Releasing the old player before creating the next one means only one feedback player
            // is held at a time.
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(this, R.raw.correct);
            mediaPlayer.start();
            Score++;
            switchToNext();
        } else {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(this, R.raw.wrong);
            mediaPlayer.start();
            // Cancelling stops the running timer's onFinish from opening a second game-over
            // screen.
            timer.cancel();
            // Finishes this activity and those below it in the task with the same affinity, before
            // the game-over screen starts.
            ActivityCompat.finishAffinity(this);
            Intent i = new Intent(Visuality.this, GameOverActivity.class);
            i.putExtra("ScoreOfVisuality", String.valueOf(Score));
            i.putExtra("WhichActivity", "Visuality");
            startActivity(i);
            finish();
        }
    }

    /**
     * Mirror of TrueForVisuality: it is right when Check returns false. Its game-over path uses
     * FLAG_ACTIVITY_CLEAR_TOP instead of finishAffinity.
     */
    public void FalseForVisualtiy(View view) {
        if (Check() == false) {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(this, R.raw.correct);
            mediaPlayer.start();
            Score++;
            switchToNext();
        } else {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(this, R.raw.wrong);
            mediaPlayer.start();
            timer.cancel();
            Intent i = new Intent(Visuality.this, GameOverActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("ScoreOfVisuality", String.valueOf(Score));
            i.putExtra("WhichActivity", "Visuality");
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelled first so the countdown does not reach onFinish after the player leaves. super
        // is not called, so this activity is not finished here.
        timer.cancel();
        Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the current countdown so onTick and onFinish do not keep running after the
        // activity is destroyed.
        timer.cancel();
    }

    /**
     * Inner class, so its callbacks read and write the activity's Score, countdownPeriod and
     * player.
     */
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval)   {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // Time ran out: plays the wrong-answer sound and opens the game-over screen with the
            // score at that moment.
            player.release();
            player = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
            player.start();

            Intent i = new Intent(Visuality.this, GameOverActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("ScoreOfVisuality", String.valueOf(Score));
            i.putExtra("WhichActivity", "Visuality");
            startActivity(i);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished)    {

            // Stored so that a level-up in SetImage can start the next timer from the time that
            // remains.
            countdownPeriod = millisUntilFinished;

            player.release();
            player = MediaPlayer.create(getApplicationContext(), R.raw.timer);
            player.start();

            long millis = millisUntilFinished;

            // Minutes within the hour and seconds within the minute. For example, 47,000 ms
            // becomes "00 : 47" and 95,000 ms becomes "01 : 35".
            String hms = String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

            timerForVisuality.setText(hms);
        }
    }

    public void switchToNext()   {
        // SetImage runs first, after the caller has incremented Score, so its level-up check sees
        // the new score before the score label is updated.
        SetImage();
        ScoreForVisuality.setText(String.valueOf(Score));
    }
}
