/*
 * Saves a list as one JSON array string under a key in the default preferences, and reads it back
 * by converting each array element to the given class; a missing key reads as an empty list.
 */
package com.valdalor.learnsanskrit.utils

import android.content.Context
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.JsonArray

/** Lists of objects kept as JSON in the app's preferences. */
@Suppress("DEPRECATION")
class TinyDB(context: Context) {
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val gson = Gson()

    fun putListObject(key: String?, objects: List<Any?>?) {
        preferences.edit().putString(key, gson.toJson(objects)).apply()
    }

    fun <T> getListObject(key: String?, type: Class<T>): ArrayList<T?> =
        gson.fromJson(preferences.getString(key, "[]"), JsonArray::class.java).mapTo(ArrayList()) { gson.fromJson(it, type) }
}
