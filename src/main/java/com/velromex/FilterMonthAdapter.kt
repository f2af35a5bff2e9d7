/*
 * Feeds the filter drawer's months spinner from the activity's state. Its count, items and labels
 * are read at each call from filteredByYear and that year's list in viewModel.availableMonths.
 */
package com.velromex

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

// Position 0 is the "all months" entry, the rest map to the months of the filtered year
internal class FilterMonthAdapter(
    private val activity: MainActivity,
    months: ArrayList<Int>
) : ArrayAdapter<Int>(
    activity,
    R.layout.item_spinner_text_view,
    months
) {
    override fun getCount(): Int {
        // With no year chosen (-1) the spinner is empty; a year whose months are [3, 5] gives a
        // count of 3. The !! throws if the year has no entry.
        return if (activity.filteredByYear == -1) 0
        else activity.viewModel.availableMonths[activity.filteredByYear]!!.size + 1
    }

    /**
     * Position 0 returns -1, the same value filteredByMonth uses for no month filter.
     */
    override fun getItem(position: Int): Int {
        return if (position == 0) -1
        else activity.viewModel.availableMonths[activity.filteredByYear]!![position - 1]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // The base view is inflated first and its text is then replaced; the month value indexes
        // months_ru directly, so month 0 shows the array's first name.
        return super.getView(position, convertView, parent).apply {
            (this as TextView).text = if (position == 0) "Все месяцы" else activity.resources.getStringArray(R.array.months_ru)[
                    activity.viewModel.availableMonths[activity.filteredByYear]!![position - 1]
            ]
        }
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return super.getDropDownView(position, convertView, parent).apply {
            (this as TextView).text = if (position == 0) "Все месяцы" else activity.resources.getStringArray(R.array.months_ru)[
                    activity.viewModel.availableMonths[activity.filteredByYear]!![position - 1]
            ]
        }
    }
}
