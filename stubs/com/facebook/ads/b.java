// Stand-in for the ad service's ad error (com.facebook.ads): carries the error's message.
package com.facebook.ads;

public class b {
    private final String message;

    public b(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
