package com.valdalor.learnsanskrit

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import drive.DriveStandIn
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The Drive stand-in, serving the books folder to the app through its drive_url setting. */
class Drive : ExternalResource() {
    /**
     * Created in before and deleted in after, so it lives exactly as long as the server.
     */
    private val root = TemporaryFolder()
    private var server: HttpServer? = null
    lateinit var books: File

    override fun before() {
        root.create()
        books = root.newFolder("sanskrit_books")
        // Port 0 lets the system pick a free port, read back below for drive_url.
        server = DriveStandIn.start(root.root, 0)
        // commit writes synchronously; the app reads drive_url from these default preferences.
        @Suppress("DEPRECATION")
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("drive_url", "http://127.0.0.1:${server!!.address.port}/").commit()
    }

    override fun after() {
        // Stops at once, without waiting for exchanges in progress.
        server?.stop(0)
        root.delete()
    }

    /** Puts these entries in the books folder; a name ending in "/" is a sub-folder. */
    fun serve(vararg names: String) = names.forEach {
        // Each file holds a PDF header and its own name, so no two files are identical.
        if (it.endsWith("/")) File(books, it).mkdir() else File(books, it).writeText("%PDF-1.4 $it")
    }
}

/**
 * The app treats a null active network as no connection.
 */
fun goOffline() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
    .setActiveNetworkInfo(null)

/**
 * Polls for up to 10 s, every 10 ms, draining the main looper each time so results posted from
 * background threads are delivered; throws "timed out" past the limit.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The intent that a click on this view of the activity starts. */
fun clickStarts(activity: Activity, id: Int): Intent {
    activity.findViewById<View>(id).performClick()
    // nextStartedActivity takes the intent off the queue, so a second call sees the next one.
    return shadowOf(activity).nextStartedActivity
}

/**
 * setup runs create, start and resume and makes the window visible, so views are laid out.
 */
fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).setup().get()

/** The books list from the home screen, as a person opens it. */
fun booksFromHome() = open(ChaptersActivity::class.java, clickStarts(open(MainActivity::class.java), R.id.booksBTN))

/** The books list once the listing is shown. */
fun bookList(chapters: ChaptersActivity): RecyclerView = chapters.findViewById<RecyclerView>(R.id.recycler_view)
    .also { list -> waitUntil { list.adapter != null } }

/**
 * A row that is not a TextView, such as an ad, reads as "null".
 */
fun rows(list: RecyclerView): List<String> {
    shadowOf(Looper.getMainLooper()).idle()
    return (0 until list.childCount).map { (list.getChildAt(it) as? TextView)?.text.toString() }
}

fun tapRow(list: RecyclerView, position: Int) {
    // position counts laid-out children, not adapter positions; after scrolling they differ.
    val row = list.getChildAt(position)
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        // A down and an up at one instant, 5 px inside the row's top-left corner, as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, row.left + 5f, row.top + 5f, 0))
    }
}

/** Whether a view of the activity's window shows this text, as a snackbar does. */
fun showsText(activity: Activity, text: String): Boolean {
    // Idles first so a posted snackbar is attached before the search.
    shadowOf(Looper.getMainLooper()).idle()
    // Depth-first over every view of the window, matching the whole text exactly.
    fun find(view: View): Boolean = (view as? TextView)?.text?.toString() == text ||
        (view is ViewGroup && (0 until view.childCount).any { find(view.getChildAt(it)) })
    return find(activity.window.decorView)
}
