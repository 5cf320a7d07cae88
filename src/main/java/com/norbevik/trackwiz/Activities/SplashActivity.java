/*
 * Shows the splash layout, plays the opening sound 100 ms after each resume and moves to the
 * registration options screen 5000 ms after each resume. onPause cancels both pending runnables
 * and pauses playback, so both delays restart from zero when the screen returns. When the launch
 * intent carries extras, they are handed to HorseProvider as a notification selection. onDestroy
 * releases the player.
 */
package com.norbevik.trackwiz.Activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;

/**
 * Shows the splash screen, plays the opening sound and then moves on to the registration options.
 */
public class SplashActivity extends AppCompatActivity {

    Runnable registration;
    private Handler handlerSound;
    private Handler handlerRegistration;
    Runnable sound;
    private MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            // MediaPlayer.create can return null. The sound runnable checks for null before using
            // the player.
            mp = MediaPlayer.create(SplashActivity.this, R.raw.open_sound);
        } catch (Exception theException) {
           UtilityHelper.report( theException);
        }

        if(getIntent().getExtras() != null) {
            // Extras present at launch are treated as a tapped notification. Their keys are stored
            // on HorseProvider before it handles them.
            HorseProvider.keySet = getIntent().getExtras().keySet();
            HorseProvider.handleNotificationSelected(getIntent().getExtras());

        }

        handlerRegistration = new Handler();
        handlerSound = new Handler();

        sound = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mp != null) {
                        // Rewinds so that each resume plays the sound from the start.
                        mp.seekTo(0);
                        // ln 80 / ln 100 ≈ 0.9515, so both channels play at about 0.0485 of full
                        // volume.
                        float log1 = (float)(Math.log(80)/Math.log(100));
                        mp.setVolume(1-log1, 1-log1);
                        mp.start();
                    }

                } catch (Exception theException) {
                    UtilityHelper.report(theException);
                }

            }
        };

        registration = new Runnable() {
            @Override
            public void run() {
                NavigationHelper.gotoRegOptionsActivity(SplashActivity.this);
                // Finishes so that back from the next screen does not return to the splash.
                finish();
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (mp != null && mp.isPlaying())
                mp.pause();
        } catch (Exception theException) {
            UtilityHelper.report(theException);
        }
        // Cancels pending navigation and sound while paused. onResume posts them again with their
        // full delays.
        handlerRegistration.removeCallbacks(registration);
        handlerSound.removeCallbacks(sound);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handlerSound.postDelayed(sound,100);
        handlerRegistration.postDelayed(registration, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mp != null) {
                mp.release();
                // Nulled after release so the null checks in the other callbacks skip the released
                // player.
                mp = null;
            }
        } catch (Exception theException) {
            UtilityHelper.report(theException);
        }
    }
}
