/*
 * Stand-in for the ad service's AdRequest (com.google.android.gms.ads), not the real library, which
 * is not served here. Only the members the app calls; a request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
