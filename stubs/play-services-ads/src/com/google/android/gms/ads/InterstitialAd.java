// Stand-in for the Google Mobile Ads SDK (not served here): a full-screen ad that never loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false, unlike SDK.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
