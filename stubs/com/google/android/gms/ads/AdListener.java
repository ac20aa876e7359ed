/*
 * Stand-in for the ad service's AdListener (com.google.android.gms.ads), not the real library.
 * The stand-in InterstitialAd never loads an ad, so none of these is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
