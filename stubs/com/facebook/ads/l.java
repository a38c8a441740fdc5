// Stand-in for the ad service's interstitial listener (com.facebook.ads).
package com.facebook.ads;

public interface l {
    /** The ad failed to load. */
    void a(a_2 ad, b error);

    /** The ad loaded. */
    void a(a_2 ad);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    /** The shown ad was dismissed. */
    void e(a_2 ad);
}
