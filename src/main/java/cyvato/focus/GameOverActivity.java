/*
 * Shows the result screen after one of four games: it reads which game ended and its score from
 * the launching intent, compares the score with that game's stored best in a private preferences
 * file, saves any new best, and displays both. An interstitial ad is loaded at creation. Exit
 * shows it if ready, and closing the ad, exiting without one, or pressing back clears the task and
 * opens the home screen. PlayAgain restarts the game named by the same intent tag.
 */
package cyvato.focus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class GameOverActivity extends Activity {

    /**
     * Reused for every show; the close listener reloads it so a later Exit can find an ad ready.
     */
    InterstitialAd mInterstitialAd ;
    private TextView score, highestScore;
    /**
     * Game tag from the intent: "Color", "GreaterLesser" and "Visuality" are matched, and any
     * other value is handled as the math game.
     */
    private String WhichActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        mInterstitialAd = new InterstitialAd(GameOverActivity.this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts the next load before leaving, keeping the same ad object primed.
                requestNewInterstitial();
                // Finishing every activity below this one in the task means back from home cannot
                // return to finished game screens.
                ActivityCompat.finishAffinity(GameOverActivity.this);
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Loading starts now so the ad may be ready by the time the player taps Exit; if not, Exit
        // navigates directly.
        requestNewInterstitial();


        score = findViewById(R.id.yourScore);
        highestScore  = findViewById(R.id.highestScore);


        // One file holds a separate best-score key per game.
        SharedPreferences highScore = getSharedPreferences("HighestScore", MODE_PRIVATE);
        SharedPreferences.Editor highScoreEditor = highScore.edit();



        // Extras must be present with "WhichActivity" and a numeric score string, or parsing below
        // fails.
        Bundle extras = getIntent().getExtras();

        WhichActivity = extras.getString("WhichActivity");
        // Each game stores its score under its own extra key and its own best key. Example: score
        // "12" with stored best 9 gives 12 > 9, so 12 is saved and shown. Score 9 with best 9
        // fails the strict check, so nothing is written and 9 is shown.
        if(WhichActivity.equals("Color")){
            score.setText(extras.getString("Score"));

            if(Integer.parseInt(score.getText().toString()) > highScore.getInt("HighestScoreForColor",0)){
                highScoreEditor.putInt("HighestScoreForColor",Integer.parseInt(score.getText().toString()));
                // commit writes before the getInt below, so the displayed best already includes
                // the new score.
                highScoreEditor.commit();
            }

            // A missing key reads as 0, so the first positive score becomes the best; a score of 0
            // is never written.
            highestScore.setText(String.valueOf(highScore.getInt("HighestScoreForColor",0)));
        }

        else if(WhichActivity.equals("GreaterLesser")){
            score.setText(extras.getString("ScoreOfGreaterLesser"));

            if(Integer.parseInt(score.getText().toString()) > highScore.getInt("HighestScoreForGreaterLesser",0)){
                highScoreEditor.putInt("HighestScoreForGreaterLesser",Integer.parseInt(score.getText().toString()));
                highScoreEditor.commit();
            }

            highestScore.setText(String.valueOf(highScore.getInt("HighestScoreForGreaterLesser",0)));
        }
        else if(WhichActivity.equals("Visuality")){
            score.setText(extras.getString("ScoreOfVisuality"));

            if(Integer.parseInt(score.getText().toString()) > highScore.getInt("HighestScoreForVisuality",0)){
                highScoreEditor.putInt("HighestScoreForVisuality",Integer.parseInt(score.getText().toString()));
                highScoreEditor.commit();
            }

            highestScore.setText(String.valueOf(highScore.getInt("HighestScoreForVisuality",0)));
        }
        else{
            score.setText(extras.getString("ScoreOfMathGame"));
            if(Integer.parseInt(score.getText().toString()) > highScore.getInt("HighestScoreForMath",0)){
                highScoreEditor.putInt("HighestScoreForMath",Integer.parseInt(score.getText().toString()));
                highScoreEditor.commit();
            }
            highestScore.setText(String.valueOf(highScore.getInt("HighestScoreForMath",0)));
        }


    }

    public void PlayAgain(View view) {
        // The tag is read again from the intent rather than relying on the field set in onCreate.
        WhichActivity = getIntent().getExtras().getString("WhichActivity");

        // Each branch clears the task first, so the new game starts with no old screens under it.
        if(WhichActivity.equals("Color")){
            ActivityCompat.finishAffinity(this);
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
        else if(WhichActivity.equals("GreaterLesser")){
            ActivityCompat.finishAffinity(this);
            startActivity(new Intent(this,GreaterLesser.class));
            finish();
        }
        else if(WhichActivity.equals("Visuality")){
            ActivityCompat.finishAffinity(this);
            startActivity(new Intent(this,InitialVisualityActivity.class));
        }

        else{
            ActivityCompat.finishAffinity(this);
            startActivity(new Intent(this,MathsMatch.class));
            finish();
        }

    }

    /**
     * The request registers a test device; isLoaded turns true only after the asynchronous load
     * completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    public void Exit(View view) {
        // If the load is still pending or failed, the ad is skipped and the player goes home at
        // once.
        if(mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        else{
            ActivityCompat.finishAffinity(this);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leads home instead of to the previous game screen, matching Exit's navigation.
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
