// Stand-in for the ad service's interstitial ad (com.facebook.ads). There is no ad service here:
// every load answers "no fill" to the listener, on the main thread after a() has returned.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class j implements a_2 {
    private l listener;

    /**
     * Both arguments are ignored here, unlike the real interstitial, which loads ads for this
     * placement ID.
     */
    public j(Context context, String placementId) {
    }

    /** Loads the ad. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(j.this, new b("no fill"));
                }
            }
        });
    }

    /** Sets the listener. */
    public void a(l listener) {
        this.listener = listener;
    }

    /** Shows the ad; no ad is ever loaded, so there is nothing to show. */
    public boolean d() {
        return false;
    }

    /** Destroys the ad. */
    public void b() {
        listener = null;
    }
}
