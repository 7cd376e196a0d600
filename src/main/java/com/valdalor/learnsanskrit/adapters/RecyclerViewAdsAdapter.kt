/*
 * Uses the layout id itself as the view type, so onCreateViewHolder inflates whichever layout
 * getItemViewType chose. A title equal to "AD" gets row_ad and any other title gets row_title, so
 * ["A", "AD", "B"] gives a title row, an ad row and a title row.
 */
package com.valdalor.learnsanskrit.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.valdalor.learnsanskrit.R

/** A row with its title for each entry, and a banner ad for each entry "AD". */
class RecyclerViewAdsAdapter(private val titles: Array<String>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int) = if (titles[position] == "AD") R.layout.row_ad else R.layout.row_title

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(viewType, parent, false)
        // The ad loads once, when its holder is created, so a recycled ad row keeps its ad.
        if (view is AdView) view.loadAd(AdRequest.Builder().build())
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * Ad rows are not TextViews, so the cast gives null and they are left untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as? TextView)?.text = titles[position]
    }

    override fun getItemCount() = titles.size
}
