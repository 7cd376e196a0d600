/*
 * Watches touches on a RecyclerView and, when the gesture detector sees a single tap over a row,
 * passes that row and its adapter position to the listener. It always returns false, so scrolling
 * and the rows' own touch handling go on.
 */
package com.valdalor.learnsanskrit.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Reports a tap on a row of a RecyclerView with the row's position. */
class RecyclerItemClickListener(context: Context, private val listener: OnItemClickListener) :
    RecyclerView.SimpleOnItemTouchListener() {

    fun interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent) = true
    })

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val child = view.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position is RecyclerView.NO_POSITION when the row is no longer bound to an item.
            listener.onItemClick(child, view.getChildAdapterPosition(child))
        }
        return false
    }
}
