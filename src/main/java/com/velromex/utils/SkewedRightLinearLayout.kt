package com.velromex.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.velromex.R
import com.velromex.utils.Utils.Companion.DEFAULT_SKEW_IN_DP
import com.velromex.utils.Utils.Companion.convertDpToPixel

/**
 * Light gray stripe behind the layout's children whose right edge is slanted by the default skew;
 * the left edge stays straight.
 */
class SkewedRightLinearLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        // A LinearLayout without a background skips onDraw.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        val marginPx = convertDpToPixel(DEFAULT_SKEW_IN_DP, context)
        val p = Path()
        p.moveTo(0f, 0f)
        p.lineTo(width.toFloat(), 0f)
        p.lineTo(width - marginPx, height.toFloat())
        p.lineTo(0f, height.toFloat())
        p.close()

        val paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.colorBgBetStripesG225)
        canvas.drawPath(p, paint)
        super.onDraw(canvas)
    }
}
