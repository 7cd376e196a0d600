/*
 * Shows a PDF stored on the device. The launching Intent passes a file path under "Path_File",
 * which is turned into a FileProvider content URI and handed to the PDFView builder. A full-screen
 * ad is requested on open, and the Up button closes the activity.
 */
package com.valdalor.learnsanskrit

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.valdalor.learnsanskrit.utils.AdConstants
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import java.io.File

class PDFActivity : AppCompatActivity(), OnPageErrorListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_p_d_f)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        AdConstants.codeForFullScreenAd(this@PDFActivity)

        /* Retrieve Data from the Intent */
        val strLocalPath = intent.getStringExtra("Path_File")

        // With no path, or an empty one, the view is left without a document.
        if (!TextUtils.isEmpty(strLocalPath)) {
            // The authority must match the provider declared for the app, and FileProvider throws
            // if the file lies outside its configured paths.
            val uri = FileProvider.getUriForFile(
                this@PDFActivity, "com.valdalor.learnsanskrit",
                File(strLocalPath)
            )

            findViewById<PDFView>(R.id.pdfView).fromUri(uri)
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .scrollHandle(DefaultScrollHandle(this))
                .spacing(10)
                .load()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onPageError(page: Int, t: Throwable?) {}
}
