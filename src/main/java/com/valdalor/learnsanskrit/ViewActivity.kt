/*
 * Displays one content item from the "OBJECT" Intent extra by opening its id as a Google Drive
 * file page in a WebView. A text view serves as a status overlay: it animates a message while
 * there is no network or a page is loading. MyBrowser swaps the overlay for the WebView half a
 * second after each page finishes. A banner ad is shown only when the network check succeeds.
 */
package com.valdalor.learnsanskrit

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valdalor.learnsanskrit.beans.Contents
import com.valdalor.learnsanskrit.utils.AdConstants
import com.valdalor.learnsanskrit.utils.NetworkDetector
import com.google.android.gms.ads.AdView

class ViewActivity : AppCompatActivity() {

    private var webView:WebView? = null
    private var contents:Contents? = null
    var dialogTV: TextView? = null
    internal lateinit var adView: AdView
    private var animationFadeIn: Animation? = null
    private var animationFadeOut: Animation? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Must run before loadWebView and the empty-id branch, because both use dialogTV and
        // animationFadeIn set up here.
        initViews()

        contents = intent.getSerializableExtra("OBJECT") as Contents?

        if(!TextUtils.isEmpty(contents!!.title))
            // An empty or null title falls back to the app name.
            supportActionBar!!.title = contents!!.title
        else
        supportActionBar!!.title = getString(R.string.app_name)

        if (!TextUtils.isEmpty(contents!!.id)) {
            // The id goes into the path of a Drive file view URL. With an empty id nothing loads,
            // and the overlay shows the no-network message instead.
            loadWebView("https://drive.google.com/file/d/"+contents!!.id+"/view")
        } else {
            dialogTV!!.visibility = View.VISIBLE
            dialogTV!!.text = resources.getString(R.string.net_not_found_title)
            dialogTV!!.startAnimation(animationFadeIn)
        }

        adView = findViewById<AdView>(R.id.adView)
        AdConstants.codeForBannerAd(this@ViewActivity, adView)

        if (NetworkDetector.checkNetworkStatus(this@ViewActivity))
            adView.visibility = View.VISIBLE
        else
            adView.visibility = View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun initViews(){
        dialogTV = findViewById(R.id.dialogTV)
        dialogTV!!.visibility = View.VISIBLE
        webView = findViewById(R.id.webView)

        /* Show Title Animation */
        animationFadeIn = AnimationUtils.loadAnimation(this@ViewActivity, R.anim.fade_in)
        animationFadeOut = AnimationUtils.loadAnimation(this@ViewActivity, R.anim.fade_out)
        // Only fade-in has this listener. Each time it ends, fade-out is started and fade-in then
        // replaces it, so the overlay text keeps animating while it stays visible.
        animationFadeIn!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                if (animation === animationFadeIn) {
                    dialogTV!!.startAnimation(animationFadeOut)
                    dialogTV!!.startAnimation(animationFadeIn)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    fun loadWebView(url: String) {
        // Without a connection the page is not requested at all; the WebView is hidden and the
        // overlay text shown.
        if (!NetworkDetector.checkNetworkStatus(this)) {
            dialogTV!!.visibility = View.VISIBLE
            dialogTV!!.text = resources.getString(R.string.net_not_found_title)
            dialogTV!!.startAnimation(animationFadeIn)
            webView!!.visibility = View.INVISIBLE
        } else {
            /* Set the Web Browser to web view in
             * order to open the web pages or URLs*/
            webView = findViewById(R.id.webView)
            // Kept invisible until MyBrowser.onPageFinished reveals it, so the overlay covers the
            // load.
            webView!!.visibility = View.INVISIBLE
            webView!!.webViewClient = MyBrowser()
            webView!!.settings.domStorageEnabled = true

            /* Disable the long press the web view */
            webView!!.setOnLongClickListener { true }

            /* Enable the Zoom-In and Zoom-out in web view */ webView!!.settings.builtInZoomControls =
                true
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            webView!!.settings.displayZoomControls = false
            webView!!.settings.loadsImagesAutomatically = true
            webView!!.settings.javaScriptEnabled = true
            webView!!.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
            webView!!.loadUrl(url)
        }
    }

    private inner class MyBrowser : WebViewClient() {
        override fun onPageStarted(
            view: WebView,
            url: String,
            favicon: Bitmap?
        ) {
            dialogTV!!.visibility = View.VISIBLE
            dialogTV!!.startAnimation(animationFadeIn)
            // Each new navigation, including links followed inside the view, hides the page again
            // behind the overlay.
            webView!!.visibility = View.INVISIBLE
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // The 500 ms delay keeps the overlay up briefly after loading before the page is
            // revealed.
            Handler().postDelayed({
                dialogTV!!.visibility = View.INVISIBLE
                webView!!.visibility = View.VISIBLE
            }, 500)
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Every link is loaded in this same WebView rather than handed to another app;
            // returning true tells the WebView the activity handled it.
            view!!.loadUrl(url!!)
            return true
        }
    }
}
