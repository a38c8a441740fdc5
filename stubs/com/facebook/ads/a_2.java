// Stand-in for the ad service's ad type (com.facebook.ads): there is no ad service here.
package com.facebook.ads;

public interface a_2 {
}
