/*
 * Holds one row view of the bets list, either a bet row or a header row, with no state of its own.
 */
package com.velromex.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BetVH(view:View) : RecyclerView.ViewHolder(view) {
}
