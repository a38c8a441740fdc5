/*
 * Runs the ad step whenever a listed video starts. onVideoStarted forwards to onVideoOpened, which
 * builds a new j for the context, attaches an l callback and then calls a() on it. Only the
 * callback a(a_2) does anything: it calls d() on the object held in interstitialAd, and the other
 * callbacks are left empty.
 */
package com.fentevex.maxplayerpro.helpers;

import android.content.Context;

import com.facebook.ads.a_2;
import com.facebook.ads.b;
import com.facebook.ads.j;
import com.facebook.ads.l;
import com.fentevex.maxplayerpro.MainActivity;

/**
 * What the app does when a video is opened from a list: it asks for an interstitial ad and shows
 * it once it has loaded.
 */
public class VideoListHelper implements MainActivity.VideoStartListener {
    private Context context;
    private j interstitialAd;

    public VideoListHelper(Context context) {
        this.context = context;
    }

    public void onVideoOpened() {
        // A fresh j is created on every call and replaces the previous one in the field.
        interstitialAd = new j(context, "YOUR_PLACEMENT_ID");
        interstitialAd.a(new l() {
            @Override
            public void a(a_2 ad, b error) {
            }

            @Override
            public void a(a_2 ad) {
                interstitialAd.d();
            }

            @Override
            public void b(a_2 ad) {
            }

            @Override
            public void c(a_2 ad) {
            }

            @Override
            public void d(a_2 ad) {
            }

            @Override
            public void e(a_2 ad) {
            }
        });
        interstitialAd.a();
    }

    @Override
    public void onVideoStarted() {
        onVideoOpened();
    }
}
