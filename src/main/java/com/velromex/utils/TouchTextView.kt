/*
 * Hit-tests touches on a TextView against the ClickableSpans of spannable. A press over a span
 * selects its text and a release over it calls onClick, and both consume the event. Touches
 * elsewhere clear the selection and fall through. spannable should be the text v shows, since the
 * offsets come from v's layout.
 */
package com.velromex.utils

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class TouchTextView(var spannable: Spannable) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val actionType = event.action
        if (v !is TextView) return false

        when (actionType) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN -> {
                var x = event.x.toInt()
                var y = event.y.toInt()

                // Turns view coordinates into layout coordinates by removing padding and adding
                // the scroll offset.
                x -= v.totalPaddingLeft
                y -= v.totalPaddingTop

                x += v.scrollX
                y += v.scrollY

                val layout: Layout = v.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())

                // Spans touching that character offset; only the first one found is used.
                val link = spannable.getSpans(off, off, ClickableSpan::class.java)
                if (link.isNotEmpty()) {
                    when (actionType) {
                        MotionEvent.ACTION_UP -> link[0].onClick(v)
                        MotionEvent.ACTION_DOWN ->
                            Selection.setSelection(spannable, spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]))
                    }

                    return true
                } else {
                    Selection.removeSelection(spannable)
                }
            }
        }

        return false
    }
}
