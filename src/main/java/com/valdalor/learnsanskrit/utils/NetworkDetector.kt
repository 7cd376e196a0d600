/*
 * Says whether the active network is connected, giving false when there is no active network.
 */
package com.valdalor.learnsanskrit.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkDetector {
    /** Whether a network is connected. */
    @Suppress("DEPRECATION")
    fun checkNetworkStatus(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
