package com.valdalor.learnsanskrit.utils

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.valdalor.learnsanskrit.R

object AdConstants {
    private var interstitialAd: InterstitialAd? = null

    /** Loads a banner into the adView of the activity's layout (its unit id is set there). */
    fun codeForBannerAd(activity: Activity, adView: AdView?) {
        adView?.loadAd(AdRequest.Builder().build())
    }

    /** Prepares the full-screen ad that showInterstitialAd shows. */
    fun codeForFullScreenAd(activity: Activity) {
        interstitialAd = InterstitialAd(activity).apply {
            setAdUnitId(activity.getString(R.string.interstitial_ad))
            loadAd(AdRequest.Builder().build())
        }
    }

    fun showInterstitialAd() {
        if (interstitialAd?.isLoaded == true) {
            interstitialAd!!.show()
        }
    }
}
