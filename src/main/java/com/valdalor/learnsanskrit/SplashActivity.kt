/*
 * Runs the launch screen: the logo fades in at once, and 2.5 seconds later a caption slides up and
 * the flow moves on. Moving on needs write-storage permission. If it is already held, MainActivity
 * starts right away; otherwise EasyPermissions asks for it, and the result callback for request
 * code 111 opens MainActivity. The splash finishes itself after starting MainActivity, so Back
 * does not return here.
 */
package com.valdalor.learnsanskrit

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Lets the window lay out past the screen edges, so the splash art can draw behind the
        // system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }

        with(findViewById<ImageView>(R.id.splashIV)) {
            val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
            startAnimation(animation)
        }

        Handler().postDelayed({
            with(findViewById<TextView>(R.id.splashTV)) {
                text = this@SplashActivity.resources.getString(R.string.edu_apps)
                val animation = AnimationUtils.loadAnimation(this@SplashActivity, R.anim.slide_up_splash)
                startAnimation(animation)
            }
            // Runs right after the caption animation starts, not after it ends.
            goToMainActivity()
        }, 2500)
    }

    private  fun goToMainActivity(){
        if(hasStoragePermissions()){
            startActivity(Intent(this@SplashActivity,MainActivity::class.java))
            finish()
        }else{
            askForPermission()
        }
    }

    private fun askForPermission() {
        if (!hasStoragePermissions()) {
            EasyPermissions.requestPermissions(
                this,
                "This app needs to save your  pictures in storage.",
                111,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    private fun hasStoragePermissions(): Boolean {
       return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // MainActivity opens whatever the grant results are.
        if (requestCode == 111) {
            startActivity(Intent(this@SplashActivity,MainActivity::class.java))
            finish()
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
