/*
 * Shows the files that belong to one Contents entry passed in the launching intent. When the
 * network is up the list comes from FileViewModel; otherwise it is read from TinyDB, cached under
 * the entry's title. Network results are parsed into Contents objects and cached. They are then
 * matched against PDFs already stored in the app's external "Ncert_Books" directory to mark them
 * as downloaded, and bound to a RecyclerViewAdapter, where tapping a row opens AskToReadActivity.
 * Downloads run through a ThinDownloadManager created on first use, whose listener drives a
 * progress bar and size label. filesList is the shared state that parsing, caching, file matching
 * and row clicks all read or change.
 */
package com.valdalor.learnsanskrit

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valdalor.learnsanskrit.adapters.RecyclerViewAdapter
import com.valdalor.learnsanskrit.beans.Contents
import com.valdalor.learnsanskrit.chapters.model.FileViewModel
import com.valdalor.learnsanskrit.progress_lib.LineProgress
import com.valdalor.learnsanskrit.utils.AdConstants
import com.valdalor.learnsanskrit.utils.NetworkDetector
import com.valdalor.learnsanskrit.utils.RecyclerItemClickListener
import com.valdalor.learnsanskrit.utils.TinyDB
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.thin.downloadmanager.DefaultRetryPolicy
import com.thin.downloadmanager.DownloadRequest
import com.thin.downloadmanager.DownloadStatusListenerV1
import com.thin.downloadmanager.RetryPolicy
import com.thin.downloadmanager.ThinDownloadManager

import java.io.File
import java.io.Serializable

import org.json.JSONException

class ChaptersActivity : AppCompatActivity() {
    lateinit var mFileViewModel: FileViewModel
    private var contents: Contents? = null
    private var url: String? = null
    /**
     * Renames the JVM getter so this String property does not clash with the getTitle() method
     * inherited from Activity.
     */
    @get:JvmName("getTitle_2")
    var title: String? = null
    /**
     * Number of worker threads given to ThinDownloadManager when saveFile first creates it.
     */
    private val DOWNLOAD_THREAD_POOL_SIZE = 4
    val myDownloadStatusListener = MyDownloadStatusListener()
    private var downloadManager: ThinDownloadManager? = null
    var retryPolicy: RetryPolicy? = DefaultRetryPolicy()
    private var path: String? = null
    /**
     * Id returned by the manager for the latest queued download. Listener callbacks compare
     * against it, and saveFile queries it before queuing another request.
     */
    var downloadId = 0
    var downloadURL: String? = null
    var savedFile = ""
    private var recyclerView: RecyclerView? = null
    private var layout: RelativeLayout? = null
    /**
     * Rows shown in the list. Offline it is replaced by the cached list; online, parsed entries
     * are appended. Click positions index it directly, so its order must match the adapter.
     */
    private var filesList: ArrayList<Contents?>? = null
    var progressLayout: LinearLayout? = null
    var pdfFilesDir: File? = null
    private var alertDialog: AlertDialog? = null
    private var tinydb: TinyDB? = null
    /**
     * Read from the "ACTIVITY" extra. It widens the parse filter and gates the first matching rule
     * in updateFileData.
     */
    private var isMainActivity = false
    private var adapter: RecyclerViewAdapter? = null
    var adView: AdView? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapters)
        layout = findViewById(R.id.relativeLayout)
        // Stays hidden until setUPRecyclerViewData has at least one row to show.
        layout!!.visibility = View.GONE
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        adView = findViewById(R.id.adView)
        AdConstants.codeForBannerAd(this, adView)
        AdConstants.codeForFullScreenAd(this)
        // The banner is only made visible when a network connection is detected at creation time.
        if (NetworkDetector.checkNetworkStatus(this)) {
            adView!!.visibility = View.VISIBLE
        } else {
            adView!!.visibility = View.GONE
        }
        // App-specific external directory where downloads are written and where getDownloadedFile
        // looks for existing PDFs.
        pdfFilesDir = this.getExternalFilesDir("Ncert_Books")
        // The Contents passed under "OBJECT" must be present. Its title serves as the action bar
        // title, the cache key and the path filter for downloaded files.
        contents = intent.getSerializableExtra("OBJECT") as Contents?
        isMainActivity = intent.getBooleanExtra("ACTIVITY", false)
        filesList = ArrayList()
        supportActionBar!!.title = contents!!.title

        // Fades the loading label from opaque to transparent and back every second, repeating
        // until dismissProgressDialog hides it.
        val animation: Animation = AlphaAnimation(1.0f, 0.0f)
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        animation.duration = 1000
        val mTextView = findViewById<TextView>(R.id.loadingTV)
        mTextView.startAnimation(animation)
        mTextView.visibility = View.VISIBLE
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView!!.layoutManager = LinearLayoutManager(this)

        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.isNestedScrollingEnabled = false
        tinydb = TinyDB(this)

        // The online path loads asynchronously through the observer in sendRequest. The offline
        // path immediately binds whatever an earlier online load cached under the same title.
        if (NetworkDetector.checkNetworkStatus(this)) {
            sendRequest()
        } else {
            filesList = tinydb!!.getListObject(contents!!.title, Contents::class.java)
            setUPRecyclerViewData(false)
        }

        // The tapped position is used as an index into filesList, which relies on the adapter
        // having been built from that same list.
        recyclerView!!.addOnItemTouchListener(RecyclerItemClickListener(this,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        val intent = Intent(this@ChaptersActivity, AskToReadActivity::class.java)
                        intent.putExtra("OBJECT", filesList!![position] as Serializable)
                        startActivity(intent)
                    }
                }))
    }

    /**
     * Asks for confirmation before calling saveFile with the same url. Cancel is handled by
     * ChaptersActivityAskForDownloadClosure.
     */
    fun askForDownload(url: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.sure_to_download))
                .setPositiveButton("Download", DialogInterface.OnClickListener { di, i -> saveFile(url) })
        builder.setNegativeButton("Cancel", ChaptersActivityAskForDownloadClosure)
        alertDialog = builder.create()
        val window = alertDialog!!.window
        val wlp = window!!.attributes
        wlp.windowAnimations = R.style.Theme_AppCompat_Light_Dialog_Alert
        alertDialog!!.show()
    }

    /**
     * The url's "id" query parameter must equal the id of an item in filesList, or first throws.
     * The item's title names the target file, for example id=42 with title "Chapter 1" writes
     * "<pdfFilesDir>/Chapter 1.pdf", and it is also set as the download context.
     */
    fun saveFile(finalUrl: String) {
        if (NetworkDetector.checkNetworkStatus(this)) {
            findViewById<LineProgress>(R.id.lineProgress).visibility = View.VISIBLE
            findViewById<TextView>(R.id.statusMBTV).visibility = View.VISIBLE
            val downloadUri = Uri.parse(finalUrl)
            val item = filesList!!.first { it!!.id == downloadUri.getQueryParameter("id") }!!
            val destinationUri = Uri.parse(pdfFilesDir.toString() + "/" + item.title + ".pdf")
            val downloadRequest = DownloadRequest(downloadUri)
                    .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.LOW)
                    .setRetryPolicy(retryPolicy)
                    .setDownloadContext(item.title)
                    .setStatusListener(myDownloadStatusListener)
            // The manager is created on the first download, reused afterwards and released in
            // onDestroy.
            if (downloadManager == null) {
                downloadManager = ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE)
            }
            // The request is only queued when the manager no longer knows the previous downloadId.
            // While an earlier download is still tracked, the new request is not added.
            if (downloadManager!!.query(downloadId) == ThinDownloadManager.STATUS_NOT_FOUND) {
                downloadId = downloadManager!!.add(downloadRequest)
            }
        } else {
            showSnackbar(resources.getString(R.string.no_internet))
        }
    }

    fun showSnackbar(msg: String) {
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Opens PDFActivity with the path under "Path_File" only when that file exists; otherwise
     * nothing happens.
     */
    private fun openPdf(path: String?) {
        val file = File(path)
        if (file.exists()) {
            val intent = Intent(this, PDFActivity::class.java)
            intent.putExtra("Path_File", path.toString())
            startActivity(intent)
        }
    }

    /**
     * ViewModelProvider returns the same FileViewModel for this activity, and the observer is tied
     * to the activity lifecycle. Null emissions are ignored, and each non-null one is parsed and
     * appended to filesList.
     */
    fun sendRequest() {
        findViewById<TextView>(R.id.loadingTV).visibility = View.VISIBLE
        mFileViewModel = ViewModelProvider(this).get(FileViewModel::class.java)
        mFileViewModel.init()
        mFileViewModel.files.observe(this, Observer { response ->
            if (response != null) {
                parseJSONAndPrepareList(response)
            }
        })
    }

    /**
     * Reads every element of the "files" array. The id is taken with toString(), which keeps the
     * JSON quotes, so the quotes are stripped; the name is read with asString. For example,
     * "Chapter 1.pdf" is always kept, while "Part A" is kept only on the main screen for an entry
     * without sub folders.
     */
    private fun parseJSONAndPrepareList(response: JsonObject) {
        val items: JsonArray
        try {
            items = response.getAsJsonArray("files")
            for (j in 0 until items.size()) {
                val element = items[j]
                val fileObject = element.asJsonObject
                val id = fileObject["id"].toString()
                val name = fileObject["name"].asString
                // Outside the main screen or inside sub folders only PDF entries are listed
                if (name.endsWith("pdf") || (!isSubFolder && isMainActivity)) {
                    filesList!!.add(Contents(
                            name.replace("\"", ""),
                            id.replace("\"", ""),
                            0,
                            0,
                            false,
                            -1
                    ))
                }
            }
            // Binds in online mode only after the whole array has been read.
            setUPRecyclerViewData(true)
        } catch (e: JSONException) {
            findViewById<TextView>(R.id.loadingTV).visibility = View.GONE
            e.printStackTrace()
        }
    }

    /**
     * Both branches hide the loading label, mark files already on disk and show the layout. Only
     * the online branch writes filesList to TinyDB, overwriting the cache for this title. With an
     * empty list, online mode shows a toast, while offline mode shows an alert whose OK finishes
     * the activity.
     */
    private fun setUPRecyclerViewData(shouldConnect: Boolean) {
        if (filesList!!.size != 0) {
            if (shouldConnect) {
                dismissProgressDialog()
                getDownloadedFile()
                tinydb!!.putListObject(contents!!.title, filesList)
                layout!!.visibility = View.VISIBLE
            } else {
                dismissProgressDialog()
                getDownloadedFile()
                layout!!.visibility = View.VISIBLE
            }
            // shouldConnect is passed on to the adapter together with the list.
            adapter = RecyclerViewAdapter(filesList, this, shouldConnect)
            adapter!!.notifyDataSetChanged()
            recyclerView!!.adapter = adapter
        } else {
            dismissProgressDialog()
            if (shouldConnect)
                Toast.makeText(this, "Something Wrong..", Toast.LENGTH_SHORT).show() else {
                showAlertDialog("Please check your internet connection", true)
            }
        }
    }

    private fun dismissProgressDialog() {
        val mTextView = findViewById<TextView>(R.id.loadingTV)
        mTextView.visibility = View.GONE
    }

    /**
     * For each file in pdfFilesDir whose absolute path contains the current title, the name is
     * split on single spaces and the last word is passed to updateFileData with the full path. For
     * example, with title "Chapter", the file "Chapter 1.pdf" yields the words ["Chapter",
     * "1.pdf"] and passes "1.pdf".
     */
    private fun getDownloadedFile() {
        val fileDir = pdfFilesDir!!
        if (fileDir.exists()) {
            val files = fileDir.listFiles()
            // listFiles returns null when the directory cannot be read or is not a directory.
            if (files != null)
                for (file in files) {
                    if (contents!!.title != null && file.absolutePath.contains(contents!!.title!!) ) {
                        // The last word of the file name is matched against the list titles
                        val regex = " "
                        val name = file.name
                        val pattern = Regex(regex)
                        val words = pattern.split(name).toTypedArray()
                        if (!file.absolutePath.contains("Social"))
                            updateFileData(words[words.size - 1], file.absolutePath) else {
                            updateFileData(words[words.size - 1], file.absolutePath)
                        }

                    }
                }
        }
    }

    /**
     * Marks at most one item per file: the first whose title contains s and that meets either rule
     * sets path and isDownload, then the loop stops. For example, s "1.pdf" with path ".../Chapter
     * 1.pdf" marks an item titled "Chapter 1.pdf" on the main screen.
     */
    private fun updateFileData(s: String, path: String) {
        for (i in filesList!!.indices) {
            if (filesList!![i]!!.title != null) {
                // Main-screen rule: the item's title contains the word and the file path contains
                // the whole title.
                if (filesList!![i]!!.title!!.contains(s) && filesList!![i]!!.title!!.contains(filesList!![i]!!.title!!) && path.contains(filesList!![i]!!.title!!) && isMainActivity) {
                    filesList!![i]!!.path = path
                    filesList!![i]!!.isDownload = true
                    break
                }
                // Second rule, applied on any screen: both the item's title and the path contain
                // "Paper".
                if (filesList!![i]!!.title!!.contains(s) && filesList!![i]!!.title!!.contains("Paper") && path.contains("Paper")) {
                    filesList!![i]!!.path = path
                    filesList!![i]!!.isDownload = true
                    break
                }
            }
        }
    }

    /**
     * When isEmptyCache is true, OK finishes the activity; otherwise it only cancels the dialog.
     * The new dialog replaces any earlier alertDialog reference.
     */
    fun showAlertDialog(detail: String?, isEmptyCache: Boolean) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(detail)
                .setPositiveButton("OK", DialogInterface.OnClickListener { dialog, i ->
                    if (!isEmptyCache) {
                        alertDialog!!.cancel()
                    } else {
                        finish()
                    }
                })
        alertDialog = builder.create()
        val window = alertDialog!!.window
        val wlp = window!!.attributes
        wlp.windowAnimations = R.style.Theme_AppCompat_Light_Dialog_Alert
        alertDialog!!.show()
    }

    /**
     * Returns the "Learn Sanskrit" folder under the external storage root, creating it if it does
     * not exist yet.
     */
    fun getDirectory(): File {
        val sdCard = Environment.getExternalStorageDirectory().toString()
        val file = File(sdCard, "Learn Sanskrit")
        if (!file.exists()) {
            file.mkdir()
        }
        return file
    }

    /**
     * Read fresh from contents on every access, so contents must already be set.
     */
    private val isSubFolder: Boolean
        get() {
            return contents!!.isHaveSubFolder
        }

    /**
     * The interstitial is only requested when online. The activity finishes on both paths, and
     * returning true marks the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (NetworkDetector.checkNetworkStatus(this)) {
            AdConstants.showInterstitialAd()
        } else {
            finish()
        }
        finish()
        return true
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true; from API 23 on,
     * it checks WRITE_EXTERNAL_STORAGE at runtime.
     */
    fun checkPermission(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true else ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The interstitial is only requested when online before the default back handling runs.
     */
    override fun onBackPressed() {
        if (NetworkDetector.checkNetworkStatus(this)) {
            AdConstants.showInterstitialAd()
        } else {
            finish()
        }
        super.onBackPressed()
    }

    /**
     * Every queued or running download is cancelled as soon as the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (downloadManager != null) {
            downloadManager!!.cancelAll()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (downloadManager != null) {
            downloadManager!!.release()
        }
    }

    /**
     * Each callback compares the request's id with downloadId so that UI updates only follow the
     * latest download.
     */
    inner class MyDownloadStatusListener : DownloadStatusListenerV1 {
        public override fun onDownloadComplete(downloadRequest: DownloadRequest) {
            val id = downloadRequest.downloadId
            if (id == downloadId) {
                // Rescans the directory so the newly saved file is marked in filesList.
                savedFile = getDownloadedFile().toString()
                findViewById<LineProgress>(R.id.lineProgress).visibility = View.GONE
                findViewById<TextView>(R.id.statusMBTV).visibility = View.GONE
            }
        }

        public override fun onDownloadFailed(downloadRequest: DownloadRequest, errorCode: Int, errorMessage: String) {
            val id = downloadRequest.downloadId
            if (id == downloadId) {
                savedFile = getDownloadedFile().toString()
                // Resets the bar and label before hiding them, so the next download starts from an
                // empty state.
                findViewById<LineProgress>(R.id.lineProgress).progress = 0
                findViewById<TextView>(R.id.statusMBTV).text = resources.getString(R.string.no_mb)
                findViewById<LineProgress>(R.id.lineProgress).visibility = View.GONE
                findViewById<TextView>(R.id.statusMBTV).visibility = View.GONE
            }
        }

        public override fun onProgress(downloadRequest: DownloadRequest, totalBytes: Long, downloadedBytes: Long, progress: Int) {
            if (downloadRequest.downloadId == downloadId) {
                findViewById<LineProgress>(R.id.lineProgress).progress = progress
                findViewById<TextView>(R.id.statusMBTV).text = getBytesDownloaded(progress, totalBytes)
            }
            // The progress views are made visible on every progress callback, whatever the request
            // id.
            findViewById<LineProgress>(R.id.lineProgress).visibility = View.VISIBLE
            findViewById<TextView>(R.id.statusMBTV).visibility = View.VISIBLE
        }
    }

    /**
     * Derives the downloaded bytes from the percentage with Long arithmetic, then formats with
     * decimal thresholds in the default locale. For example, progress 45 of 2,500,000 bytes gives
     * 1,125,000 and "1.1/2.5MB"; 50 of 5,000 gives "2.5/5.0Kb"; 25 of 800 gives "200/800".
     */
    private fun getBytesDownloaded(progress: Int, totalBytes: Long): String {
        var bytesDownloaded = progress * totalBytes / 100
        return if (totalBytes >= 1000000) {
            val dividerconstant = 1000000
            val downloadedMBs = java.lang.String.format(
                    "%.1f", bytesDownloaded.toFloat() / dividerconstant)
            val totalMBs = java.lang.String.format(
                    "%.1f", totalBytes.toFloat() / dividerconstant)
            "$downloadedMBs/${totalMBs}MB"
        } else if (totalBytes >= 1000) {
            val dividerconstant = 1000
            val downloadedMBs = java.lang.String.format(
                    "%.1f", bytesDownloaded.toFloat() / dividerconstant)
            val totalMBs = java.lang.String.format(
                    "%.1f", totalBytes.toFloat() / dividerconstant)
            "$downloadedMBs/${totalMBs}Kb"
        } else {
            "$bytesDownloaded/$totalBytes"
        }
    }
}
