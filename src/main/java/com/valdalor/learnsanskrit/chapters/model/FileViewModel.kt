/*
 * Fetches the children of the folder passed under "OBJECT" with one Drive v3 files request on a
 * background thread. It posts the parsed JSON to files, or null when anything fails. driveUrl
 * takes the server address from the "drive_url" preference, so the same paths can be requested
 * from another server.
 */
package com.valdalor.learnsanskrit.chapters.model

import android.app.Application
import android.content.Context
import android.net.Uri
import android.preference.PreferenceManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valdalor.learnsanskrit.R
import com.valdalor.learnsanskrit.beans.Contents
import java.net.URL
import kotlin.concurrent.thread

/** The Drive listing of the folder that the screen was opened with ("OBJECT"). */
class FileViewModel(application: Application, private val state: SavedStateHandle) : AndroidViewModel(application) {
    val files = MutableLiveData<JsonObject>()

    fun init() {
        val context = getApplication<Application>()
        // For folder id abc the query becomes q='abc'%20in%20parents, since Uri.encode keeps
        // apostrophes and escapes spaces. The base address must end in a slash, and a missing
        // "OBJECT" throws here.
        val url = driveUrl(context, "https://www.googleapis.com/") + "drive/v3/files?q=" +
            Uri.encode("'" + state.get<Contents>("OBJECT")!!.id + "' in parents") +
            "&key=" + context.getString(R.string.drive_api_key)
        thread {
            // postValue is used because this runs off the main thread. Any failure, whether
            // network or JSON or a body that is not an object, posts null.
            files.postValue(
                try {
                    URL(url).openStream().reader().use { JsonParser.parseReader(it).asJsonObject }
                } catch (e: Exception) {
                    null
                }
            )
        }
    }

    companion object {
        /** The Drive server: the "drive_url" setting where one is set, else the Google address given. */
        @Suppress("DEPRECATION")
        fun driveUrl(context: Context, googleAddress: String): String =
            PreferenceManager.getDefaultSharedPreferences(context).getString("drive_url", googleAddress)!!
    }
}
