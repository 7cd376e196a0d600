/*
 * Shows each Contents of a nullable list as a single TextView row with its title, and a ticked
 * checkbox drawable at the end for entries whose download flag is set.
 */
package com.valdalor.learnsanskrit.adapters

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdalor.learnsanskrit.R
import com.valdalor.learnsanskrit.beans.Contents

/** A row with its title for each entry of a folder, the downloaded ones marked with a tick. */
class RecyclerViewAdapter(
    private val list: ArrayList<Contents?>?,
    private val activity: Activity,
    shouldConnect: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(activity.layoutInflater.inflate(R.layout.row_title, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null list counts as 0 items and is never bound, but a null entry throws here.
        val contents = list!![position]!!
        with(holder.itemView as TextView) {
            text = contents.title
            // Resource 0 clears the end drawable, so a reused row that showed a downloaded entry
            // loses its tick.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, if (contents.isDownload) android.R.drawable.checkbox_on_background else 0, 0)
        }
    }

    override fun getItemCount() = list?.size ?: 0
}
