package com.valdalor.learnsanskrit

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun withThePermissionTheSplashOpensHomeAfterItsText() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(splash.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertEquals("", splash.findViewById<TextView>(R.id.splashTV).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals("Edu Apps", splash.findViewById<TextView>(R.id.splashTV).text.toString())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
