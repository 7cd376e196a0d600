/*
 * Checks the lessons list and its pages, which come from the app's own strings and assets with no
 * server. Titles open BasicDetailActivity with the title as "product", an ad row opens nothing,
 * and each title maps to its own page in the assets' www folder.
 */
package com.valdalor.learnsanskrit

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The lessons list and the lesson pages. */
@RunWith(RobolectricTestRunner::class)
class LessonsTest {
    @Test
    fun aTitleOpensItsPageAndAnAdRowOpensNothing() {
        val lessons = open(BasicListActivity::class.java, clickStarts(open(MainActivity::class.java), R.id.lessonsBTN))
        val list = lessons.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("General Intro 1", "General Intro 2"), rows(list).take(2))

        tapRow(list, 1)
        val page = shadowOf(lessons).nextStartedActivity
        assertEquals(BasicDetailActivity::class.java.name, page.component!!.className)
        assertEquals("General Intro 2", page.getStringExtra("product"))

        // The ad row sits where "AD" is in titleList; scrolling there and idling lays it out as a
        // child of the list.
        list.scrollToPosition(lessons.titleList.indexOf("AD"))
        shadowOf(Looper.getMainLooper()).idle()
        val adRow = (0 until list.childCount).first { list.getChildAt(it) is AdView }
        tapRow(list, adRow)
        assertNull(shadowOf(lessons).nextStartedActivity)
    }

    @Test
    fun eachTitleLoadsItsOwnPage() {
        // AD entries are ads, not pages, so they are dropped before mapping.
        val titles = RuntimeEnvironment.getApplication().resources.getStringArray(R.array.listarray).filter { it != "AD" }
        val pages = titles.map { title ->
            val page = open(BasicDetailActivity::class.java, Intent().putExtra("product", title))
            shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        }
        assertEquals("file:///android_asset/www/sanskritnew9.html", pages[titles.indexOf("General Intro 2")])
        assertEquals("file:///android_asset/www/swar.html", pages[titles.indexOf("स्वर")])
        assertEquals("file:///android_asset/www/tingaatmanepad.html", pages[titles.indexOf("तिङ्न्त प्रत्यय तालिका-आत्मनेपद")])
        assertEquals("file:///android_asset/www/futuretense.html", pages.last())
        // 40 distinct URLs: two titles sharing a page would lower the count.
        assertEquals(40, pages.toSet().size)
        for (page in pages) {
            // The relative path resolves against the working directory, so the test must run from
            // the module folder; the failure message is the URL.
            assertTrue(page, File("src/main/assets/www", page.substringAfterLast('/')).isFile)
        }
    }

    @Test
    fun upAndBackCloseThePageOnlineAndOffline() {
        val online = open(BasicDetailActivity::class.java, Intent().putExtra("product", "स्वर"))
        online.onSupportNavigateUp()
        assertTrue(online.isFinishing)
        goOffline()
        val offline = open(BasicDetailActivity::class.java, Intent().putExtra("product", "स्वर"))
        // onBackPressed is deprecated on newer API levels but is the back path this page handles.
        @Suppress("DEPRECATION")
        offline.onBackPressed()
        assertTrue(offline.isFinishing)
    }
}
