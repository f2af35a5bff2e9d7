/*
 * Fills a FrameLayout with a parallelogram skewed by margin dp, colored from paintColor when that
 * is set and otherwise from outcome. onLayout stores the size that onDraw builds the corners from.
 * Subclasses can set margin, outcome and paintColor before calling onDraw.
 */
package com.velromex.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.velromex.R
import com.velromex.model.enums.BetOutcome
import com.velromex.utils.Utils.Companion.DEFAULT_SKEW_IN_DP
import com.velromex.utils.Utils.Companion.convertDpToPixel

open class SkewedFrameLayoutScore(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Skew in dp, converted to pixels at each draw; it shifts the top-left corner right and the
     * bottom-right corner left.
     */
    var margin: Float

    init {
        margin = DEFAULT_SKEW_IN_DP
    }

    var outcome: BetOutcome? = BetOutcome.WON

    /**
     * Color resource id that overrides the outcome color when not null.
     */
    var paintColor: Int? = null
    override fun onDraw(canvas: Canvas?) {

        val marginInt = convertDpToPixel(margin, context).toInt()
        // We need to calculate only four vertices for trapezoid
        val topLeft = Point(marginInt, 0)
        // Example: a 200×40 px view with a 10 px skew gets corners (10,0), (200,0), (190,40) and
        // (0,40).
        val topRight = Point(wrapWidth, 0)
        val bottomLeft = Point(0, wrapHeight)
        val bottomRight = Point(wrapWidth - convertDpToPixel(margin, context).toInt(), wrapHeight)

        val p = Path()
        p.moveTo(topLeft.x.toFloat(), topLeft.y.toFloat()) // Start point
        p.lineTo(topRight.x.toFloat(), topRight.y.toFloat())
        p.lineTo(bottomRight.x.toFloat(), bottomRight.y.toFloat())
        p.lineTo(bottomLeft.x.toFloat(), bottomLeft.y.toFloat())
        p.lineTo(topLeft.x.toFloat(), topLeft.y.toFloat())

        val paint = Paint()

        if(paintColor == null){

            paint.color = ContextCompat.getColor(context,
                    when (outcome) {
                        BetOutcome.WON -> R.color.md_green_200
                        BetOutcome.LOST -> R.color.redLost
                        // A null outcome gives white; outcomes other than WON and LOST use the
                        // else color.
                        null -> R.color.White
                        else -> R.color.colorBgBetStripesG225
                    })
        }else{
            paint.color = ContextCompat.getColor(context,paintColor!!)
        }
        canvas!!.drawPath(p, paint)
        super.onDraw(canvas)
    }

    /**
     * Set by onLayout and 0 before it, so a draw before the first layout yields a degenerate
     * shape.
     */
    private var wrapWidth: Int = 0
    private var wrapHeight: Int = 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        wrapHeight = bottom - top
        wrapHeight *= 1
        wrapWidth = right - left
        wrapWidth *= 1
    }
}
