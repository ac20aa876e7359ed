package com.sylabex.catatankeuangan.common.util;

/**
 * Process-wide state around the interstitial ad and the day last returned from InputActivity.
 */
public class AdState {

    /** True until InputActivity shows the ad once. */
    public static boolean shouldShowAd = true;

    /** Two-digit day of the month ("05") of the last saved transaction; "" until one is saved. */
    public static String day = "";
}
