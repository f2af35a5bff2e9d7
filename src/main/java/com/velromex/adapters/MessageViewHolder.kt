/*
 * Wraps one inflated chat row; the adapter looks up its children on each bind.
 */
package com.velromex.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view)
