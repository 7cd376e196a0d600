/*
 * Google Mobile Ads video callback; onVideoEnd only calls the base implementation.
 */
package com.valdalor.learnsanskrit

import com.google.android.gms.ads.VideoController

class MainActivityPopulateUnifiedNativeAdViewClosure internal constructor() : VideoController.VideoLifecycleCallbacks() {
    override fun onVideoEnd() {
        super.onVideoEnd()
    }
}
