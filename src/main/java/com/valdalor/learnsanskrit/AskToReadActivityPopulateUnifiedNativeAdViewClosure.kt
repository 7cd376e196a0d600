/*
 * Google Mobile Ads video lifecycle callback whose only override, onVideoEnd, just calls the base
 * class.
 */
package com.valdalor.learnsanskrit

import com.google.android.gms.ads.VideoController

class AskToReadActivityPopulateUnifiedNativeAdViewClosure internal constructor() : VideoController.VideoLifecycleCallbacks() {
    override fun onVideoEnd() {
        super.onVideoEnd()
    }
}
