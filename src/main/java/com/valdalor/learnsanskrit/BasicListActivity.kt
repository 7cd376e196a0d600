/*
 * Lists the titles from R.array.listarray in a vertical RecyclerView through
 * RecyclerViewAdsAdapter. Tapping a row opens BasicDetailActivity with that title, unless the
 * row's text is "AD". Taps are detected by a RecyclerItemClickListener touch listener rather than
 * by the adapter, and the up arrow just finishes.
 */
package com.valdalor.learnsanskrit

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdalor.learnsanskrit.adapters.RecyclerViewAdsAdapter
import com.valdalor.learnsanskrit.utils.RecyclerItemClickListener

class BasicListActivity : AppCompatActivity() {
    private lateinit var recyclerView: RecyclerView
    /**
     * The click lambda indexes this array directly with the tapped position, so the adapter's rows
     * must line up one-to-one with its entries.
     */
    internal lateinit var titleList: Array<String>
    private lateinit var adapter: RecyclerViewAdsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_list)

        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        titleList = resources.getStringArray(R.array.listarray)

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()

        adapter = RecyclerViewAdsAdapter(titleList, this)
        adapter.notifyDataSetChanged()
        recyclerView.adapter = adapter

        // Rows marked "AD" are ad slots and open no detail page
        val itemClickListener = RecyclerItemClickListener.OnItemClickListener { view, position ->
            if (titleList[position] != "AD") {
                val intent = Intent(applicationContext, BasicDetailActivity::class.java)
                // BasicDetailActivity matches the "product" key and the exact title text to choose
                // which asset page to load.
                intent.putExtra("product", titleList[position])
                startActivity(intent)
            }
        }
        recyclerView.addOnItemTouchListener(RecyclerItemClickListener(this, itemClickListener))

    }

    /**
     * Unlike BasicDetailActivity, no interstitial is requested on the way up.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
