package cyvato.focus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashScreen extends Activity {

    private ImageView image;

    private Animation zoom_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        image=findViewById(R.id.imageView);
        zoom_out= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
        image.startAnimation(zoom_out);
        // Waits 3 s off the UI thread so the zoom animation can play, then opens HomeActivity and
        // closes the splash.
        Thread background = new Thread() {
            public void run()
            {
                try
                {
                    // Thread will sleep for 3 seconds
                    sleep(3000);
                    Intent i=new Intent(getBaseContext(),HomeActivity.class);
                    startActivity(i);
                    finish();
                }
                catch (Exception e)
                {

                }
            }
        };

        background.start();
    }
}
