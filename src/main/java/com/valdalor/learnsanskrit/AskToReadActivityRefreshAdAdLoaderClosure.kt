/*
 * Ad listener whose load-failure callback ignores the error code, so a failed ad load triggers
 * nothing.
 */
package com.valdalor.learnsanskrit

import com.google.android.gms.ads.AdListener

class AskToReadActivityRefreshAdAdLoaderClosure internal constructor() : AdListener() {

    override fun onAdFailedToLoad(errorCode: Int) {

    }

}
