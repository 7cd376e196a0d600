/*
 * Shows the bundled privacy policy page from the app's assets in a WebView with JavaScript on. A
 * banner ad sits below it and is shown only when the network check reports a connection. Up closes
 * the screen.
 */
package com.valdalor.learnsanskrit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.valdalor.learnsanskrit.utils.AdConstants
import com.valdalor.learnsanskrit.utils.NetworkDetector
import com.google.android.gms.ads.AdView

class PolicyActivity : AppCompatActivity() {

    private var webView: WebView? = null
    internal lateinit var adView: AdView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)

        /* Initialize the views */
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle("Privacy Policy")

        adView = findViewById(R.id.adView)
        AdConstants.codeForBannerAd(this@PolicyActivity, adView)

        // The ad is requested either way; only its visibility depends on the network check, and
        // GONE also frees its layout space.
        if (NetworkDetector.checkNetworkStatus(this@PolicyActivity))
            adView.visibility = View.VISIBLE
        else
            adView.visibility = View.GONE

        /* Load the Privacy Policy */
        webView = findViewById(R.id.webView)
        webView!!.settings.javaScriptEnabled = true
        // Returning true consumes every long press, so no selection or context menu appears over
        // the page.
        webView!!.setOnLongClickListener { true }
        webView!!.loadUrl("file:///android_asset/policy.html")
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
