/*
 * Follows the app from SplashActivity. After a 2.5-second delay, run by advancing the paused main
 * looper, the splash shows its text and either opens MainActivity or first asks for the storage
 * permission. The tests then check the screens MainActivity's buttons open, and PolicyActivity's
 * local page and banner.
 */
package com.valdalor.learnsanskrit

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.valdalor.learnsanskrit.beans.Contents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app's start: the splash, the permission, the home screen and what it opens. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val drive = Drive()

    @Test
    fun withThePermissionTheSplashOpensHomeAfterItsText() {
        val splash = open(SplashActivity::class.java)
        // The grant comes after setup yet counts, since the splash checks the permission only when
        // its delay runs.
        shadowOf(splash.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertEquals("", splash.findViewById<TextView>(R.id.splashTV).text.toString())
        // idleFor moves the looper's clock on by 2500 ms and runs what was posted for that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals("Edu Apps", splash.findViewById<TextView>(R.id.splashTV).text.toString())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutThePermissionItAsksAndTheAnswerOpensHome() {
        val splash = open(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(111, request.requestCode)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Robolectric records the permission request as a started activity with this action, so it
        // is taken off the queue before the next check.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).nextStartedActivity.action)

        // Even a denial opens home.
        splash.onRequestPermissionsResult(111, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun homeOpensTheLessonsTheBooksAndThePolicy() {
        val home = open(MainActivity::class.java)
        for ((button, screen) in listOf(
            R.id.lessonsBTN to BasicListActivity::class.java,
            R.id.booksBTN to ChaptersActivity::class.java,
            R.id.policyBTN to PolicyActivity::class.java
        )) {
            val intent = clickStarts(home, button)
            // Each screen must stay open after being started with the intent its button sent.
            assertFalse(open(screen, intent).isFinishing)
            if (screen == ChaptersActivity::class.java) {
                assertTrue(intent.getBooleanExtra("ACTIVITY", false))
                // sanskrit_books is also the folder the Drive rule serves under that name, so this
                // id lists it.
                assertEquals("sanskrit_books", (intent.getSerializableExtra("OBJECT") as Contents).id)
            }
        }
    }

    @Test
    fun thePolicyLoadsItsPageAndShowsTheBannerOnlyOnline() {
        val online = open(PolicyActivity::class.java)
        val url = shadowOf(online.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertEquals("file:///android_asset/policy.html", url)
        // The banner view is shown online, though the ads stub never fills it.
        assertEquals(View.VISIBLE, online.findViewById<View>(R.id.adView).visibility)
        goOffline()
        assertEquals(View.GONE, open(PolicyActivity::class.java).findViewById<View>(R.id.adView).visibility)
    }
}
