/*
 * Feeds the filter drawer's years spinner. Its count, items and labels all come from
 * viewModel.availableYears on the activity, read at each call, so a spinner position is a direct
 * index into that list.
 */
package com.velromex

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

internal class FilterYearAdapter(
    private val activity: MainActivity,
    years: ArrayList<String>
) : ArrayAdapter<String>(
    activity,
    R.layout.item_spinner_text_view,
    years
) {
    override fun getCount(): Int {
        return activity.viewModel.availableYears.size
    }

    override fun getItem(position: Int): String {
        return activity.viewModel.availableYears[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // The base view is inflated first, and its text is then set to the year string at the same
        // position.
        return super.getView(position, convertView, parent).apply {
            (this as TextView).text =
                activity.viewModel.availableYears[position]
        }
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return super.getDropDownView(position, convertView, parent).apply {
            (this as TextView).text =
                activity.viewModel.availableYears[position]
        }
    }
}
