/*
 * Shows one lesson page in a WebView, picking a bundled HTML asset from the title passed in the
 * intent's "product" extra. onCreate inflates the layout, enables the up arrow and starts banner
 * and full-screen ads through AdConstants before loading the page. Leaving by the up arrow or the
 * back button checks connectivity with NetworkDetector and, when online, calls
 * AdConstants.showInterstitialAd before the activity closes.
 */
package com.valdalor.learnsanskrit

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.valdalor.learnsanskrit.utils.AdConstants
import com.valdalor.learnsanskrit.utils.NetworkDetector
import com.google.android.gms.ads.AdView

class BasicDetailActivity : AppCompatActivity() {
    /**
     * Both are nullable and set in onCreate, and later uses assert non-null with !!, so they are
     * only valid after setContentView has inflated the layout.
     */
    var webview: WebView? = null
    var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_basic_detail)

        val actionBar = supportActionBar
        // The !! throws if the theme supplies no action bar; the up arrow enabled here is handled
        // by onSupportNavigateUp.
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        adView = findViewById(R.id.adView)
        // The banner call needs the AdView found just above, so findViewById must come first.
        AdConstants.codeForBannerAd(this@BasicDetailActivity, adView!!)
        AdConstants.codeForFullScreenAd(this@BasicDetailActivity)


        webview = findViewById(R.id.webView)
        // These settings are applied before loadUrl below, so the first page load already uses
        // them.
        webview!!.settings.javaScriptEnabled = true
        webview!!.settings.builtInZoomControls = true
        // extras!! throws if the activity starts with no extras. If only the key is missing,
        // getString gives null and toString() turns it into the text "null", which matches no
        // title, leaving the WebView empty.
        val bundle: Bundle = intent.extras!!
        val data = bundle.getString("product").toString()

        // Each title has its own if with no else, so every comparison runs, but at most one
        // loadUrl fires. A title must exactly equal an entry of R.array.listarray to load
        // anything; for example, "Tenses 2" loads tense2.html. Asset names do not follow title
        // order: "General Intro 2" maps to sanskritnew9.html. A title with no branch leaves the
        // page blank.
        if (data == "General Intro 1") {
            webview!!.loadUrl("file:///android_asset/www/sanskritnew1.html")
        }
        if (data == "General Intro 2") {
            webview!!.loadUrl("file:///android_asset/www/sanskritnew9.html")
        }
        if (data == "General Intro 3") {
            webview!!.loadUrl("file:///android_asset/www/sanskritnew6.html")
        }
        if (data == "General Intro 4") {
            webview!!.loadUrl("file:///android_asset/www/sanskritnew7.html")
        }
        if (data == "General Intro 5") {
            webview!!.loadUrl("file:///android_asset/www/sanskritnew8.html")
        }
        if (data == "General Intro 6") {
            webview!!.loadUrl("file:///android_asset/www/generalintro6.html")
        }
        if (data == "General Intro 7") {
            webview!!.loadUrl("file:///android_asset/www/sanskritnew5.html")
        }
        if (data == "वर्ण") {
            webview!!.loadUrl("file:///android_asset/www/varna.html")
        }
        if (data == "स्वर") {
            webview!!.loadUrl("file:///android_asset/www/swar.html")
        }
        if (data == "व्यंजन") {
            webview!!.loadUrl("file:///android_asset/www/vyanjan.html")
        }
        if (data == "अयोगवाह वर्ण") {
            webview!!.loadUrl("file:///android_asset/www/ayogwahswar.html")
        }
        if (data == "वर्णमाला") {
            webview!!.loadUrl("file:///android_asset/www/varnamala.html")
        }
        if (data == "वर्ण उच्चारण स्थान") {
            webview!!.loadUrl("file:///android_asset/www/varnuccharansthan.html")
        }
        if (data == "संयुक्त वर्ण") {
            webview!!.loadUrl("file:///android_asset/www/sanyuktvarna.html")
        }
        if (data == "शब्द भेद") {
            webview!!.loadUrl("file:///android_asset/www/shabdbhed.html")
        }
        if (data == "अव्यय") {
            webview!!.loadUrl("file:///android_asset/www/indeclinables.html")
        }
        if (data == "संज्ञा के भेद") {
            webview!!.loadUrl("file:///android_asset/www/sangyakebhed.html")
        }
        if (data == "विभक्ति") {
            webview!!.loadUrl("file:///android_asset/www/vibhakti.html")
        }
        if (data == "शब्दरूप") {
            webview!!.loadUrl("file:///android_asset/www/shabdroop.html")
        }
        if (data == "अजन्त पुल्लिंग शब्द") {
            webview!!.loadUrl("file:///android_asset/www/ajantpullingshabd.html")
        }
        if (data == "अजन्त स्त्रीलिंग शब्द") {
            webview!!.loadUrl("file:///android_asset/www/ajantstrilingshabd.html")
        }
        if (data == "अजन्त नपुंसकलिंग शब्द") {
            webview!!.loadUrl("file:///android_asset/www/ajantnapunsaklingshabd.html")
        }
        if (data == "हलन्त पुल्लिंग शब्द") {
            webview!!.loadUrl("file:///android_asset/www/halantpulling.html")
        }
        if (data == "हलन्त स्त्रीलिंग शब्द") {
            webview!!.loadUrl("file:///android_asset/www/halantstriling.html")
        }
        if (data == "हलन्त नपुंसकलिंग शब्द") {
            webview!!.loadUrl("file:///android_asset/www/halantnapunsakling.html")
        }
        if (data == "सर्वनाम") {
            webview!!.loadUrl("file:///android_asset/www/sarvanam.html")
        }
        if (data == "धातु रूप") {
            webview!!.loadUrl("file:///android_asset/www/dhaturoop.html")
        }
        if (data == "\u0924\u093f\u0919\u094d\u0928\u094d\u0924 प्रत्यय तालिका-परस्मैपद") {
            webview!!.loadUrl("file:///android_asset/www/tingparasmaipad.html")
        }
        if (data == "\u0924\u093f\u0919\u094d\u0928\u094d\u0924 प्रत्यय तालिका-आत्मनेपद") {
            webview!!.loadUrl("file:///android_asset/www/tingaatmanepad.html")
        }
        if (data == "उपसर्ग") {
            webview!!.loadUrl("file:///android_asset/www/upsarg.html")
        }
        if (data == "प्रत्यय") {
            webview!!.loadUrl("file:///android_asset/www/pratyay.html")
        }
        if (data == "कृत् प्रत्यय") {
            webview!!.loadUrl("file:///android_asset/www/krutpratyay.html")
        }
        if (data == "तद्धित प्रत्यय") {
            webview!!.loadUrl("file:///android_asset/www/taddhitpratyay.html")
        }
        if (data == "Tenses 1") {
            webview!!.loadUrl("file:///android_asset/www/tense1.html")
        }
        if (data == "Tenses 2") {
            webview!!.loadUrl("file:///android_asset/www/tense2.html")
        }
        if (data == "Tenses 3") {
            webview!!.loadUrl("file:///android_asset/www/tense3.html")
        }
        if (data == "Tenses 4") {
            webview!!.loadUrl("file:///android_asset/www/tense4.html")
        }
        if (data == "Present Tense") {
            webview!!.loadUrl("file:///android_asset/www/presenttensenew.html")
        }
        if (data == "Past Tense") {
            webview!!.loadUrl("file:///android_asset/www/pasttense.html")
        }
        if (data == "Future Tense") {
            webview!!.loadUrl("file:///android_asset/www/futuretense.html")
        }

    }



    /**
     * Returns true to mark the up navigation as handled. finish() runs on both paths, so the
     * activity closes whether or not an ad is shown.
     */
    override fun onSupportNavigateUp(): Boolean {
        if(NetworkDetector.checkNetworkStatus(this@BasicDetailActivity)){
            AdConstants.showInterstitialAd()
        }
        else {
            finish()
        }
        finish()
        return true
    }

    /**
     * Online, the interstitial is requested before the default back handling. Offline, finish() is
     * called, and super.onBackPressed() still follows.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        if(NetworkDetector.checkNetworkStatus(this@BasicDetailActivity)){
            AdConstants.showInterstitialAd()
        }
        else {
            finish()
        }
        super.onBackPressed()
    }
}
