/*
 * Dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package com.valdalor.learnsanskrit

import android.content.DialogInterface

internal object ChaptersActivityAskForDownloadClosure : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
