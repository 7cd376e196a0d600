/*
 * Shows the home screen. Its three buttons open the lessons list, the books folder and the policy
 * screen, and each resume fills an ad placeholder with a native ad. refreshAd builds a loader
 * whose callback inflates the ad layout, has populateUnifiedNativeAdView bind each asset to its
 * view, and puts that view alone into the placeholder. The books button passes the folder as a
 * Contents under "OBJECT", the key that FileViewModel reads to list a folder.
 */
package com.valdalor.learnsanskrit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.valdalor.learnsanskrit.beans.Contents

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<View>(R.id.lessonsBTN).setOnClickListener {
            startActivity(Intent(this, BasicListActivity::class.java))
        }
        findViewById<View>(R.id.booksBTN).setOnClickListener {
            // The books root as a Contents: title and folder id come from string resources,
            // progress and total size are 0, the sub-folder flag is false and the download id is
            // -1. Contents is Serializable, which lets putExtra carry it.
            val books = Contents(getString(R.string.books), getString(R.string.books_folder_id), 0, 0, false, -1)
            startActivity(
                Intent(this, ChaptersActivity::class.java).putExtra("OBJECT", books).putExtra("ACTIVITY", true)
            )
        }
        findViewById<View>(R.id.policyBTN).setOnClickListener {
            startActivity(Intent(this, PolicyActivity::class.java))
        }
    }

    override fun onResume() {
        // Every resume sends a new ad request, so coming back to this screen replaces the ad shown
        // before.
        refreshAd()
        super.onResume()
    }

    private fun refreshAd() {
        AdLoader.Builder(this, getString(R.string.native_ad))
            .forUnifiedNativeAd { unifiedNativeAd ->
                val adView = layoutInflater.inflate(R.layout.ad_unified_info, null) as UnifiedNativeAdView
                populateUnifiedNativeAdView(unifiedNativeAd, adView)
                with(findViewById<FrameLayout>(R.id.fl_adplaceholder)) {
                    // Clearing first keeps a single ad in the placeholder; otherwise each resume
                    // would add another ad view.
                    removeAllViews()
                    addView(adView)
                }
            }
            .withNativeAdOptions(
                NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().setStartMuted(true).build()).build()
            )
            .withAdListener(MainActivityRefreshAdAdLoaderClosure())
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // Each asset view is registered on adView before setNativeAd below, so the ad view knows
        // which child shows which asset.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        // Assets that an ad lacks are hidden.
        showText(adView.headlineView, nativeAd.headline)
        showText(adView.bodyView, nativeAd.body)
        showText(adView.callToActionView, nativeAd.callToAction)
        showText(adView.priceView, nativeAd.price)
        showText(adView.storeView, nativeAd.store)
        showText(adView.advertiserView, nativeAd.advertiser)
        adView.iconView.visibility = if (nativeAd.icon == null) View.GONE else View.VISIBLE
        nativeAd.icon?.let { (adView.iconView as ImageView).setImageDrawable(it.drawable) }
        adView.starRatingView.visibility = if (nativeAd.starRating == null) View.GONE else View.VISIBLE
        nativeAd.starRating?.let { (adView.starRatingView as RatingBar).rating = it.toFloat() }
        adView.setNativeAd(nativeAd)

        val videoController = nativeAd.videoController
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(MainActivityPopulateUnifiedNativeAdViewClosure())
        }
    }

    /**
     * A null asset, such as an ad without a price, gives GONE and any text gives VISIBLE. Each
     * view passed must be a TextView or a subclass such as Button, or the cast throws.
     */
    private fun showText(view: View, text: String?) {
        view.visibility = if (text == null) View.GONE else View.VISIBLE
        (view as TextView).text = text
    }
}
