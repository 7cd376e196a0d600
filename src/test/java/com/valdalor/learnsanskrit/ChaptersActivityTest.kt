/*
 * Checks the books list that ChaptersActivity builds from the Drive rule's served folder: which
 * entries show, which carry a downloaded tick, what is cached in TinyDB under the folder's title,
 * and what a tapped row opens. Offline, the list comes from that cache alone, and an empty cache
 * brings an alert whose OK closes the page.
 */
package com.valdalor.learnsanskrit

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.valdalor.learnsanskrit.beans.Contents
import com.valdalor.learnsanskrit.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The books list, from the Drive stand-in or from the cache. */
@RunWith(RobolectricTestRunner::class)
class ChaptersActivityTest {
    @get:Rule
    val drive = Drive()

    private fun list(chapters: ChaptersActivity) = chapters.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Waits for the adapter through bookList before reading rows; list alone does not wait.
     */
    private fun shownRows(chapters: ChaptersActivity) = rows(bookList(chapters))

    @Test
    fun onlineTheFolderIsListedCachedAndAnEntryOpens() {
        // A trailing slash makes Grammar a sub-folder; the server lists it by its bare name.
        drive.serve("Chapter 1.pdf", "Chapter 2.pdf", "Grammar/")
        // ChaptersActivity finds downloads in the books' download folder by the folder's and the entry's titles
        val downloads = RuntimeEnvironment.getApplication().getExternalFilesDir("Ncert_Books")
        // The file name joins the folder title and the entry title with a space, so only Chapter
        // 2.pdf counts as downloaded.
        File(downloads, "Sanskrit Books Chapter 2.pdf").writeText("%PDF-1.4")
        val chapters = booksFromHome()
        assertEquals(listOf("Chapter 1.pdf", "Chapter 2.pdf", "Grammar"), shownRows(chapters))
        // compoundDrawables is ordered left, top, right, bottom, so index 2 is the tick drawn at
        // the right of rows 0 and 1.
        val ticks = (0..1).map { (list(chapters).getChildAt(it) as TextView).compoundDrawables[2] != null }
        assertEquals(listOf(false, true), ticks)
        val cached = TinyDB(chapters).getListObject("Sanskrit Books", Contents::class.java)
        assertEquals(listOf("Chapter 1.pdf", "Chapter 2.pdf", "Grammar"), cached.map { it!!.title })

        tapRow(list(chapters), 1)
        val entry = shadowOf(chapters).nextStartedActivity
        assertEquals(AskToReadActivity::class.java.name, entry.component!!.className)
        assertEquals("Chapter 2.pdf", (entry.getSerializableExtra("OBJECT") as Contents).title)
        // The id handed on is the one the server made up for that entry and the cache kept.
        assertEquals(cached[1]!!.id, (entry.getSerializableExtra("OBJECT") as Contents).id)
    }

    @Test
    fun onlyPdfsAreListedOutsideTheHomeScreenAndInSubFolders() {
        drive.serve("Chapter 1.pdf", "Grammar/", "notes.txt")
        // Without the ACTIVITY extra, the folder and the .txt file are both left out of the list.
        val notFromHome = Intent().putExtra("OBJECT", Contents("Books", "sanskrit_books", 0, 0, false, -1))
        assertEquals(listOf("Chapter 1.pdf"), shownRows(open(ChaptersActivity::class.java, notFromHome)))
        val subFolder = Intent().putExtra("OBJECT", Contents("Sub", "sanskrit_books", 0, 0, true, -1))
            .putExtra("ACTIVITY", true)
        assertEquals(listOf("Chapter 1.pdf"), shownRows(open(ChaptersActivity::class.java, subFolder)))
    }

    @Test
    fun offlineTheCacheIsShownAndNothingToShowIsReported() {
        // An empty served folder lists no files, which the page reports with a toast.
        drive.serve()
        booksFromHome()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Something Wrong.." }

        goOffline()
        val nothingCached = booksFromHome()
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        val message = alert.findViewById<TextView>(android.R.id.message)!!.text
        assertEquals("Please check your internet connection", message.toString())
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(nothingCached.isFinishing)

        // The cache is filled by hand, so the next offline open has a row to show.
        TinyDB(nothingCached).putListObject("Sanskrit Books", listOf(Contents("Chapter 1.pdf", "a", 0, 0, false, -1)))
        val cached = booksFromHome()
        assertEquals(listOf("Chapter 1.pdf"), rows(list(cached)))
        cached.onSupportNavigateUp()
        assertTrue(cached.isFinishing)
    }
}
