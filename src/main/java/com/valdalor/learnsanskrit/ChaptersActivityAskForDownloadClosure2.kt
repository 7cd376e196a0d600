package com.valdalor.learnsanskrit

import android.content.DialogInterface

internal object ChaptersActivityAskForDownloadClosure2 : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
