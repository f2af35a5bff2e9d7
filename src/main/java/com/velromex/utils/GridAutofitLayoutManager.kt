package com.velromex.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A GridLayoutManager that lays out as many columns of columnWidth pixels as the available width
 * (height when horizontal) allows, at least one. A columnWidth of 0 or less takes 48dp.
 */
class GridAutofitLayoutManager(context: Context, columnWidth: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, 1, orientation, reverseLayout) {

    private val columnWidth: Int =
        if (columnWidth > 0) columnWidth else Utils.convertDpToPixel(48f, context).toInt()

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val totalSpace = if (orientation == RecyclerView.VERTICAL)
            width - paddingRight - paddingLeft
        else
            height - paddingTop - paddingBottom
        if (totalSpace > 0) {
            val count = totalSpace / columnWidth
            spanCount = if (count < 1) 1 else count
        }
        super.onLayoutChildren(recycler, state)
    }
}
