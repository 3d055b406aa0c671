/*
 * Stand-in for the ad service's interstitial ad, which is not rebuilt here: only the members the
 * app calls. It never loads an ad, so isLoaded() is always false and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
