/*
 * Shows the splash layout with an animated slider, then opens MainActivity by one of three paths:
 * a one-shot Timer after 15 seconds, a Handler delay of 3 seconds after the listener's
 * two-argument a callback, or the listener's e callback. Each path starts MainActivity and
 * finishes the splash. onPause cancels the Timer, and onDestroy calls b on the j object once it
 * exists.
 */
package com.fentevex.maxplayerpro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.ads.a_2;
import com.facebook.ads.b;
import com.facebook.ads.j;
import com.facebook.ads.l;
import com.lucem.anb.cardslide2.SliderAnimate;
import com.fentevex.maxplayerpro.MainActivity;
import com.fentevex.maxplayerpro.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {
    SliderAnimate sliderAnimate;
    Timer timer;
    SplashScreen activity;
    Context context;
    Boolean timedOut = false;
    private j interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sliderAnimate = (SliderAnimate) findViewById(R.id.slider_animate);
        // The slider is set up right after the layout is inflated, since findViewById only finds
        // views once setContentView has run.
        sliderAnimate.a();
        sliderAnimate.setStartPoint(SliderAnimate.h);
        activity = this;
        context = this;

        // 1000 * 15 = 15000 ms; the task fires once unless onPause cancels the Timer first.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timedOut = true;
                // TimerTask.run executes on the Timer's own background thread, so starting the
                // activity is handed to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fall back to the main screen if the splash is still showing after 15 seconds
                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }, 1000 * 15);

        interstitialAd = new j(this, "YOUR_PLACEMENT_ID");
        interstitialAd.a();
        interstitialAd.a(new l() {
            @Override
            public void a(a_2 ad, b error) {
                // Continue to the main screen after a short delay
                new Handler().postDelayed(new OpenMainRunnable(), 3000);
            }

            @Override
            public void b(a_2 ad) {

            }

            @Override
            public void c(a_2 ad) {

            }

            @Override
            public void a(a_2 ad) {
                interstitialAd.d();
            }

            @Override
            public void d(a_2 ad) {

            }

            @Override
            public void e(a_2 ad) {
                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        // A cancelled Timer cannot be scheduled again, and only onCreate creates one, so after a
        // pause the 15-second fallback does not return.
        timer.cancel();
        timedOut = true;
        super.onPause();
    }

    /**
     * Same steps as the Timer path, run when the Handler delay set in the two-argument a callback
     * ends.
     */
    class OpenMainRunnable implements Runnable {

        @Override
        public void run() {

            startActivity(new Intent(SplashScreen.this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // interstitialAd is only assigned in onCreate, so this check covers a destroy that happens
        // before that assignment.
        if (interstitialAd != null) {
            interstitialAd.b();
        }
        super.onDestroy();
    }

}
