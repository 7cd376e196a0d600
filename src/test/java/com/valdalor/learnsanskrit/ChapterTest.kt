/*
 * Drives the chapter page through Robolectric against the Drive rule's local HTTP server. A tapped
 * book row opens AskToReadActivity, whose buttons read online in ViewActivity, download with
 * progress, and then open the saved file in PDFActivity. Downloads go over a real socket on
 * another thread, so the tests poll with waitUntil, which idles the main looper between checks.
 * Offline cases call goOffline before opening their screens.
 */
package com.valdalor.learnsanskrit

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.barteksc.pdfviewer.PDFView
import com.valdalor.learnsanskrit.beans.Contents
import com.valdalor.learnsanskrit.progress_lib.LineProgress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A chapter's page: download, read online, read offline. */
@RunWith(RobolectricTestRunner::class)
class ChapterTest {
    @get:Rule
    val drive = Drive()

    /**
     * Builds the intent that AskToReadActivity and ViewActivity are given here: a Contents under
     * "OBJECT" with the given title and id, its other four arguments fixed.
     */
    private fun entry(title: String, id: String) = Intent().putExtra("OBJECT", Contents(title, id, 0, 0, false, -1))

    /**
     * Taps download and confirms the dialog that tap shows, then idles the main looper so whatever
     * the confirmation posted runs before the caller checks.
     */
    private fun download(page: Activity) {
        page.findViewById<View>(R.id.downloadBTN).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aBookIsDownloadedWithItsProgressThenOpenedOrReadOnline() {
        // These 1,500,000 bytes become row 0 and set the size the status shows: 1,500,000 bytes
        // read as 1.5 of 1.5MB once complete.
        File(drive.books, "Chapter 1.pdf").writeBytes(ByteArray(1_500_000))
        val chapters = booksFromHome()
        tapRow(bookList(chapters), 0)
        val page = open(AskToReadActivity::class.java, shadowOf(chapters).nextStartedActivity)
        val online = clickStarts(page, R.id.onlineBTN)
        assertEquals(ViewActivity::class.java.name, online.component!!.className)
        assertEquals("Chapter 1.pdf", (online.getSerializableExtra("OBJECT") as Contents).title)

        val button = page.findViewById<TextView>(R.id.downloadBTN)
        assertEquals("Download", button.text.toString())
        download(page)
        // The download runs off the main thread, so the label is polled; waitUntil fails after ten
        // seconds.
        waitUntil { button.text.toString() == "Open" }
        assertEquals("1.5/1.5MB", page.findViewById<TextView>(R.id.statusMBTV).text.toString())
        assertEquals(100, page.findViewById<LineProgress>(R.id.lineProgress).progress)
        // The saved name is the title with .pdf added again, so Chapter 1.pdf becomes Chapter
        // 1.pdf.pdf.
        val saved = File(page.getExternalFilesDir("Ncert_Books"), "Chapter 1.pdf.pdf")
        assertEquals(1_500_000L, saved.length())

        // Once the file is downloaded, the same button opens the local file instead of
        // downloading.
        val pdf = clickStarts(page, R.id.downloadBTN)
        assertEquals(PDFActivity::class.java.name, pdf.component!!.className)
        assertEquals(saved.absolutePath, pdf.getStringExtra("Path_File"))
    }

    @Test
    fun aFailedDownloadHidesTheProgressAndOfflineOrWithoutIdNothingIsDownloaded() {
        // The local server finds no file for this id and answers 404, so the download fails.
        val unknown = open(AskToReadActivity::class.java, entry("Missing", "bm8tc3VjaA"))
        download(unknown)
        // onDownloadFailed sets the button's text, as onDownloadComplete does
        waitUntil { unknown.findViewById<TextView>(R.id.downloadBTN).text.toString() == "Open" }
        assertEquals(View.GONE, unknown.findViewById<View>(R.id.lineProgress).visibility)
        assertEquals(View.GONE, unknown.findViewById<View>(R.id.statusMBTV).visibility)
        assertEquals(listOf<File>(), unknown.getExternalFilesDir("Ncert_Books")!!.listFiles()!!.toList())

        // An empty id is reported as soon as the page opens, with no tap.
        assertTrue(showsText(open(AskToReadActivity::class.java, entry("Empty", "")), "This book is not available yet"))

        goOffline()
        val offline = open(AskToReadActivity::class.java, entry("Chapter 1.pdf", "abc"))
        download(offline)
        assertTrue(showsText(offline, "No internet connection"))
    }

    @Test
    fun readingOnlineLoadsTheDrivePageAndOfflineSaysSo() {
        val online = open(ViewActivity::class.java, entry("Chapter 1.pdf", "abc"))
        val web = online.findViewById<WebView>(R.id.webView)
        assertEquals("https://drive.google.com/file/d/abc/view", shadowOf(web).lastLoadedUrl)
        // A link or a redirect in the page is followed, once
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://drive.google.com/file/d/abc/edit"))
        assertEquals("https://drive.google.com/file/d/abc/edit", shadowOf(web).lastLoadedUrl)

        goOffline()
        // Created only: its notice blinks for ever, and a looper that runs it would never idle.
        val offline = Robolectric.buildActivity(ViewActivity::class.java, entry("Chapter 1.pdf", "abc")).create().get()
        assertNull(shadowOf(offline.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals("No internet connection found", offline.findViewById<TextView>(R.id.dialogTV).text.toString())
    }

    @Test
    fun readingOfflineHandsPdfViewAContentUriForTheFile() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.getExternalFilesDir("Ncert_Books"), "Chapter 1.pdf.pdf").apply { writeText("%PDF-1.4") }
        val view = open(PDFActivity::class.java, Intent().putExtra("Path_File", file.path)).findViewById<PDFView>(R.id.pdfView)
        // getDeclaredField sees only fields declared on the object's own class, so each name must
        // belong to that exact class; a missing one throws NoSuchFieldException.
        fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
        // Follows private fields inside the PDF viewer down to the Uri it was given.
        val uri = field(field(field(view, "decodingAsyncTask"), "docSource"), "uri") as Uri
        // The space in the file name is percent-encoded as %20 in the content URI.
        assertEquals("content://com.valdalor.learnsanskrit/books/Chapter%201.pdf.pdf", uri.toString())
        // Reading through the resolver gives back the bytes written above, so the URI leads to
        // that same file.
        assertEquals("%PDF-1.4", app.contentResolver.openInputStream(uri)!!.reader().readText())
    }
}
