package com.velromex.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.velromex.R
import com.velromex.utils.Utils.Companion.DEFAULT_SKEW_IN_DP_STATS
import com.velromex.utils.Utils.Companion.convertDpToPixel

/**
 * Text on a yellow parallelogram with the stats skew, used for the ROI figure.
 */
class SkewedTextViewROI(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        val marginPx = convertDpToPixel(DEFAULT_SKEW_IN_DP_STATS, context)
        val p = Path()
        p.moveTo(marginPx, 0f)
        p.lineTo(width.toFloat(), 0f)
        p.lineTo(width - marginPx, height.toFloat())
        p.lineTo(0f, height.toFloat())
        p.close()

        val paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.yellowStatsKoef)
        canvas.drawPath(p, paint)
        // The text is drawn over the shape.
        super.onDraw(canvas)
    }
}
