/*
 * Stand-in for the ad service's InterstitialAd (com.google.android.gms.ads), not the real library,
 * which is not served here. There is no ad service: loadAd never loads anything, isLoaded() stays
 * false and show() has nothing to show, so a screen that shows an ad "if loaded" just goes on.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
        // No ad service: the context is not needed.
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** The listener is never told anything, as no ad is ever loaded. */
    public void setAdListener(AdListener adListener) {
    }

    /**
     * No ad service is reachable, so nothing is loaded.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Like the real one, showing before an ad is loaded does nothing.
     */
    public void show() {
    }
}
