/*
 * Shows one book passed in the starting intent and lets the user read it online or download its
 * PDF into the app's external files directory, then open it locally. onCreate reads the Contents
 * extra, sets the title, and picks the download button's label and colour from whether a matching
 * PDF is already on disk. A tap on that button either opens PDFActivity with the stored path or
 * asks for confirmation and queues a ThinDownloadManager request. MyDownloadStatusListener acts
 * only on callbacks whose request id equals downloadId, updating savedFile, the progress bar and
 * the size text. Each onResume requests a fresh native ad and shows it in a placeholder frame.
 */
package com.valdalor.learnsanskrit

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.valdalor.learnsanskrit.beans.Contents
import com.valdalor.learnsanskrit.chapters.model.FileViewModel
import com.valdalor.learnsanskrit.progress_lib.LineProgress
import com.valdalor.learnsanskrit.utils.NetworkDetector
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.snackbar.Snackbar
import com.thin.downloadmanager.DefaultRetryPolicy
import com.thin.downloadmanager.DownloadRequest
import com.thin.downloadmanager.DownloadStatusListenerV1
import com.thin.downloadmanager.RetryPolicy
import com.thin.downloadmanager.ThinDownloadManager
import java.io.File

class AskToReadActivity : AppCompatActivity() {
    /**
     * Thread count handed to ThinDownloadManager in onCreate.
     */
    private val DOWNLOAD_THREAD_POOL_SIZE = 4
    /**
     * Set in onCreate; downloadedFile and saveFile dereference it with !!, so neither may run
     * before onCreate.
     */
    var pdfFilesDir: File? = null
    private var downloadManager: ThinDownloadManager? = null
    var retryPolicy: RetryPolicy? = null
    /**
     * Id returned by the last add in saveFile; starts at 0, and listener callbacks carrying any
     * other id skip the id-guarded updates.
     */
    var downloadId: Int = 0
    /**
     * One listener instance is attached to every request; being an inner class, it updates this
     * activity's views directly.
     */
    val myDownloadStatusListener =
        MyDownloadStatusListener()
    /**
     * Book taken from the "OBJECT" extra; later code dereferences it with !!, so a missing extra
     * throws in onCreate.
     */
    internal var contents: Contents? = null
    
    /**
     * Absolute path of the downloaded PDF, or empty when none was found; its emptiness decides
     * whether a tap opens the file or starts a download.
     */
    var savedFile: String = ""

    
    /**
     * Holds the most recent confirmation dialog built by askForDownload.
     */
    private var alertDialog: AlertDialog? = null

    
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_to_read)
        // The !! assumes the activity's theme provides a support action bar.
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)

        pdfFilesDir = getExternalFilesDir("Ncert_Books")
        downloadManager = ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE)
        retryPolicy = DefaultRetryPolicy()
        // The progress bar and size text stay hidden until saveFile starts a download.
        val lineProgress = findViewById<LineProgress>(R.id.lineProgress)
        lineProgress.visibility = View.GONE
        val status: TextView = findViewById(R.id.statusMBTV)
        status.visibility = View.GONE
        findViewById<LineProgress>(R.id.lineProgress).setRoundEdge(true)
        findViewById<LineProgress>(R.id.lineProgress).setShadow(true)
        findViewById<LineProgress>(R.id.lineProgress).setTypeface("fonts/Roboto-Regular.ttf")

        // The cast accepts null, but the next line's !! then throws, so the extra is required.
        contents = intent.getSerializableExtra("OBJECT") as Contents?
        if (!TextUtils.isEmpty(contents!!.title)) {
            getSupportActionBar()!!.setTitle(contents!!.title)
        } else {
            getSupportActionBar()!!.setTitle(getString(R.string.app_name))
        }
        findViewById<TextView>(R.id.onlineBTN).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (contents != null) {
                    val intent: Intent = Intent(this@AskToReadActivity, ViewActivity::class.java)
                    intent.putExtra("OBJECT", contents)
                    startActivity(intent)
                }
            }
        })
        // The download controls are set up only when the book has a non-empty id; otherwise the
        // user gets a snackbar and the download button keeps its layout defaults, while the online
        // button still works.
        if (!TextUtils.isEmpty(contents!!.getId())) {
            val hindiTV: TextView = findViewById(R.id.hindiTitleTV)
            hindiTV.setText(checkForNullString(contents!!.getTitle()))
            val font: Typeface = Typeface.createFromAsset(getAssets(), "fonts/pdms.ttf")
            val urduTV: TextView = findViewById(R.id.urduTitleTV)
            urduTV.setTypeface(font)
            // Scanning the disk here lets a PDF saved in an earlier session show as Open straight
            // away.
            savedFile = downloadedFile()
            if (!TextUtils.isEmpty(savedFile)) {
                findViewById<TextView>(R.id.downloadBTN).setText(getResources().getString(R.string.open))
                findViewById<TextView>(R.id.downloadBTN).setBackgroundColor(
                    getResources().getColor(R.color.holo_blue_dark)
                )
            } else {
                findViewById<TextView>(R.id.downloadBTN).setText(
                    getResources().getString(R.string.offline)
                )
                findViewById<TextView>(R.id.downloadBTN).setBackgroundColor(
                    getResources().getColor(R.color.holo_red_light)
                )
            }

            findViewById<TextView>(R.id.downloadBTN).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A non-empty path opens the PDF only if the file still exists; if it was
                    // deleted after the scan, the tap does nothing.
                    if (!TextUtils.isEmpty(savedFile)) {
                        val saveFile: File = File(savedFile)
                        if (saveFile.exists()) {
                            val intent: Intent = Intent(
                                this@AskToReadActivity,
                                PDFActivity::class.java
                            )
                            intent.putExtra("Path_File", savedFile)
                            startActivity(intent)
                        }
                    } else {
                        // The final URL is whatever driveUrl returns, followed by the download
                        // query and the book id; for a returned base B and id X it is B +
                        // "uc?export=download&id=" + X.
                        val drive = FileViewModel.driveUrl(this@AskToReadActivity, "https://drive.google.com/")
                        val finalUrl = drive + "uc?export=download&id=" + contents!!
                            .getId()
                        askForDownload(finalUrl)
                    }
                }
            })
        } else {
            val msg = resources.getString(R.string.not_avilable)
            showSnackbar(msg)
        }
    }

    /**
     * TextUtils.isEmpty is true for an empty string, so "" comes back as "" and any other value
     * comes back unchanged.
     */
    fun checkForNullString(passedString: String): String {
        var checkedString = ""
        if (!TextUtils.isEmpty(passedString)) {
            checkedString = passedString
        }
        return checkedString
    }

    /**
     * Substring match on each absolute path against "<title>.pdf", so a title of Ch1 matches both
     * Ch1.pdf and MyCh1.pdf; later matches overwrite earlier ones, so the last file listed wins,
     * and "" is returned when the directory is missing or nothing matches.
     */
    fun downloadedFile(): String {
        var data = ""
        val fileDir = File(pdfFilesDir!!.getPath())
        if (fileDir.exists()) {
            val directoryFiles = fileDir.listFiles()
            if (directoryFiles.size > 0) {
                for (file: File in directoryFiles) {
                    if (file.getAbsolutePath().contains("${contents!!.getTitle()}.pdf")) {
                        data = file.getAbsolutePath()
                    }
                }
            }
        }
        return data
    }

    /**
     * The positive button goes on to saveFile with the same URL; the negative button uses
     * AskToReadActivityAskForDownloadClosure.
     */
    fun askForDownload(url: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(resources.getString(R.string.sure_to_download))
            .setPositiveButton("Download", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    saveFile(url)
                }
            })
        alertDialogBuilder.setNegativeButton("Cancel", AskToReadActivityAskForDownloadClosure)
        alertDialog = alertDialogBuilder.create()
        // The window exists once create() has run, so the animation style must be set between
        // create and show.
        alertDialog!!.getWindow()!!.getAttributes().windowAnimations =
            R.style.Theme_AppCompat_Light_Dialog_Alert
        alertDialog!!.show()
    }
    fun saveFile(finalUrl: String) {
        // Without a network, nothing is queued and only a snackbar is shown.
        if (NetworkDetector.checkNetworkStatus(this)) {
            val lineProgress = findViewById<LineProgress>(R.id.lineProgress)
            lineProgress.visibility = View.VISIBLE
            val status: TextView = findViewById(R.id.statusMBTV)
            status.visibility = View.VISIBLE
            val downloadUri = Uri.parse(finalUrl)
            // The destination is directory + "/" + title + ".pdf", the same name downloadedFile
            // searches for, so a finished download is found by the rescan in the listener.
            val destinationUri = Uri.parse(
                pdfFilesDir.toString() + "/" + contents!!
                    .getTitle() + ".pdf"
            )
            // The title is attached as the download context, and every request shares the single
            // retry policy created in onCreate.
            val downloadRequest = DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.LOW).setRetryPolicy(retryPolicy)
                .setDownloadContext(contents!!.getTitle())
                .setStatusListener(myDownloadStatusListener)
            // A new request is added only while the manager reports downloadId as not found, so a
            // tap while the tracked download is still known to it queues nothing; add returns the
            // id that the listener later compares against.
            if (downloadManager!!.query(downloadId) == com.thin.downloadmanager.DownloadManager.STATUS_NOT_FOUND) {
                downloadId = downloadManager!!.add(downloadRequest)
            }
        } else {
            val msg = resources.getString(R.string.no_internet)
            showSnackbar(msg)
        }
    }

    /**
     * Short snackbar attached to the activity's content root.
     */
    fun showSnackbar(msg: String) {
        val rootView: View = findViewById(android.R.id.content)
        val snackbar = Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

    /**
     * The up arrow simply closes this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    inner class MyDownloadStatusListener : DownloadStatusListenerV1 {
        override fun onDownloadComplete(request: DownloadRequest) {
            // Rather than using the request's destination, the directory is rescanned, so
            // savedFile becomes whatever downloadedFile matches; the button then switches to Open.
            if (request.downloadId == downloadId) {
                savedFile = downloadedFile()
                findViewById<TextView>(R.id.downloadBTN).setText(getResources().getString(R.string.open))
                findViewById<TextView>(R.id.downloadBTN).setBackgroundColor(
                    getResources().getColor(R.color.holo_blue_dark)
                )
                val lineProgress = findViewById<LineProgress>(R.id.lineProgress)
                lineProgress.visibility = View.GONE
                val status: TextView = findViewById(R.id.statusMBTV)
                status.visibility = View.GONE
            }
        }

        /**
         * On failure the bar is reset to 0, the size text gets the no-size string, and both are
         * hidden again.
         */
        override fun onDownloadFailed(request: DownloadRequest, errorCode: Int, errorMessage: String) {
            if (request.downloadId == downloadId) {
                savedFile = downloadedFile()
                findViewById<TextView>(R.id.downloadBTN).setText(getResources().getString(R.string.open))
                findViewById<LineProgress>(R.id.lineProgress).setProgress(0)
                findViewById<TextView>(R.id.statusMBTV).setText(getResources().getString(R.string.no_mb))
                val lineProgress = findViewById<LineProgress>(R.id.lineProgress)
                lineProgress.visibility = View.GONE
                val status: TextView = findViewById(R.id.statusMBTV)
                status.visibility = View.GONE
            }
        }

        /**
         * Only the tracked request updates the bar and size text, but both views are made visible
         * on every progress callback, whatever its id.
         */
        override fun onProgress(request: DownloadRequest, totalBytes: Long, downloadedBytes: Long, progress: Int) {
            if (request.downloadId == downloadId) {
                findViewById<LineProgress>(R.id.lineProgress).setProgress(progress)
                findViewById<TextView>(R.id.statusMBTV).setText(getBytesDownloaded(progress, totalBytes))
            }
            val lineProgress = findViewById<LineProgress>(R.id.lineProgress)
            lineProgress.visibility = View.VISIBLE
            val status: TextView = findViewById(R.id.statusMBTV)
            status.visibility = View.VISIBLE
        }

    }

    /**
     * Builds "done/total" text using decimal units: progress 40 with totalBytes 2,500,000 gives
     * 1,000,000 done and "1.0/2.5MB"; totals from 1,000 bytes use Kb, and smaller totals print raw
     * byte counts with no unit.
     */
    private fun getBytesDownloaded(progress: Int, totalBytes: Long): String {
        // totalBytes is Long, so the product is computed in Long, and the division by 100
        // truncates.
        val bytesCompleted = (progress * totalBytes) / 100
        val mMegaByte = 1000000L
        val mKiloByte = 1000L
        if (totalBytes >= mMegaByte) {
            // String.format uses the default locale, so the decimal separator may be a comma.
            return String.format("%.1f", bytesCompleted / mMegaByte.toFloat()) + "/" + String.format(
                "%.1f", totalBytes / mMegaByte.toFloat()
            ) + "MB"
        }
        if (totalBytes >= mKiloByte) {
            return String.format("%.1f", bytesCompleted / mKiloByte.toFloat()) + "/" + String.format(
                "%.1f", totalBytes / mKiloByte.toFloat()
            ) + "Kb"
        }
        return bytesCompleted.toString() + "/" + totalBytes
    }

    /**
     * refreshAd runs before super.onResume, so a new ad is requested each time the screen returns
     * to the foreground.
     */
    protected override fun onResume() {
        refreshAd()
        super.onResume()
    }

    /**
     * The ad unit id comes from a string resource; AskToReadActivityRefreshAdAdLoaderClosure is
     * registered as the ad listener.
     */
    private fun refreshAd() {
        val builder: AdLoader.Builder = AdLoader.Builder(this, getString(R.string.native_ad))
        builder.forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
                val frameLayout: FrameLayout = findViewById<FrameLayout>(R.id.fl_adplaceholder)
                val adView: UnifiedNativeAdView = getLayoutInflater()
                    .inflate(R.layout.ad_unified_info, null) as UnifiedNativeAdView
                populateUnifiedNativeAdView(unifiedNativeAd, adView)
                // Clearing the placeholder first keeps only the newest ad when several resumes
                // each load one.
                frameLayout.removeAllViews()
                frameLayout.addView(adView)
            }
        })
        val videoOptions: VideoOptions =
            VideoOptions.Builder().setStartMuted(true).build()
        val adOptions: NativeAdOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()
        builder.withNativeAdOptions(adOptions)
        val adLoader: AdLoader = builder.withAdListener(AskToReadActivityRefreshAdAdLoaderClosure()).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Every asset view is registered with the ad view before it is filled, and setNativeAd is
     * called only after all assets are set.
     */
    private fun populateUnifiedNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {
        // Set the ad asset views.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline))
        adView.setBodyView(adView.findViewById(R.id.ad_body))
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
        adView.setIconView(adView.findViewById(R.id.ad_app_icon))
        adView.setPriceView(adView.findViewById(R.id.ad_price))
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars))
        adView.setStoreView(adView.findViewById(R.id.ad_store))
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser))
        (adView.getHeadlineView() as TextView).setText(nativeAd.getHeadline())
        // These assets aren't guaranteed to be in every UnifiedNativeAd, so they are
        // checked before trying to display them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's layout space, whereas the icon below uses GONE and gives
            // up its space.
            adView.getBodyView().setVisibility(View.INVISIBLE)
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE)
            (adView.getBodyView() as TextView).setText(nativeAd.getBody())
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE)
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE)
            (adView.getCallToActionView() as Button).setText(nativeAd.getCallToAction())
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE)
        } else {
            (adView.getIconView() as ImageView).setImageDrawable(nativeAd.getIcon().getDrawable())
            adView.getIconView().setVisibility(View.VISIBLE)
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE)
        } else {
            adView.getPriceView().setVisibility(View.GONE)
            (adView.getPriceView() as TextView).setText(nativeAd.getPrice())
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE)
        } else {
            adView.getStoreView().setVisibility(View.GONE)
            (adView.getStoreView() as TextView).setText(nativeAd.getStore())
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE)
        } else {
            (adView.getStarRatingView() as RatingBar).setRating(nativeAd.getStarRating()!!
                .toFloat())
            adView.getStarRatingView().setVisibility(View.GONE)
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE)
        } else {
            (adView.getAdvertiserView() as TextView).setText(nativeAd.getAdvertiser())
            adView.getAdvertiserView().setVisibility(View.GONE)
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
        // Video lifecycle callbacks go to AskToReadActivityPopulateUnifiedNativeAdViewClosure, and
        // only for ads that carry video.
        val vc: VideoController = nativeAd.getVideoController()

        // Listen to the video lifecycle only when the ad has video content.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(AskToReadActivityPopulateUnifiedNativeAdViewClosure())
        }
    }
}
