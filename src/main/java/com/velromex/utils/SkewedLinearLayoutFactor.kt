/*
 * Fills a LinearLayout with a yellow parallelogram whose top-left and bottom-right corners are
 * inset by the default skew. onLayout records the width and height that onDraw builds the corners
 * from, so the shape matches the view only after the first layout.
 */
package com.velromex.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.velromex.R
import com.velromex.utils.Utils.Companion.DEFAULT_SKEW_IN_DP
import com.velromex.utils.Utils.Companion.convertDpToPixel
import kotlin.math.sqrt

class SkewedLinearLayoutFactor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    override fun onDraw(canvas: Canvas?) {
        // The skew is converted from dp at each draw; the same pixel value insets both slanted
        // corners, which keeps the top and bottom edges equal in length.
        val marginInt = convertDpToPixel(DEFAULT_SKEW_IN_DP, context).toInt()
        // We need to calculate only four vertices for trapezoid
        val topLeft = Point(marginInt, 0)
        // Example: a 300×60 px view with a 12 px skew gets corners (12,0), (300,0), (288,60) and
        // (0,60).
        val topRight = Point(wrapWidth, 0)
        val bottomLeft = Point(0, wrapHeight)
        val bottomRight = Point(wrapWidth - convertDpToPixel(DEFAULT_SKEW_IN_DP, context).toInt(), wrapHeight)
        val shadowDepth = 4
        val shadowDepthPixel = convertDpToPixel(shadowDepth.toFloat(), context)

        val p = Path()
        p.moveTo(topLeft.x.toFloat(), topLeft.y.toFloat()) // Start point
        p.lineTo(topRight.x.toFloat(), topRight.y.toFloat())
        p.lineTo(bottomRight.x.toFloat(), bottomRight.y.toFloat())
        p.lineTo(bottomLeft.x.toFloat(), bottomLeft.y.toFloat())
        p.lineTo(topLeft.x.toFloat(), topLeft.y.toFloat())

        val paintYellow = Paint()
        paintYellow.color = ContextCompat.getColor(context, R.color.yellowStatsKoef)
        canvas!!.drawPath(p, paintYellow)


        // Vertical shadow to trapezoid right stripe
        val pShadow = Path()
        pShadow.moveTo(topRight.x - shadowDepthPixel, topRight.y.toFloat()) // Start point
        pShadow.lineTo(bottomRight.x - shadowDepthPixel, bottomRight.y.toFloat())
        pShadow.lineTo(bottomRight.x.toFloat(), bottomRight.y.toFloat())
        pShadow.lineTo(topRight.x.toFloat(), topRight.y.toFloat())
        pShadow.close()

        val paintShadow1 = Paint()
        paintShadow1.style = Paint.Style.FILL_AND_STROKE
        val width = convertDpToPixel(32f, context)
        val sinA = (DEFAULT_SKEW_IN_DP / sqrt(1024 + DEFAULT_SKEW_IN_DP * DEFAULT_SKEW_IN_DP))

        val h1 = topRight.y.toFloat()
        val dh = sinA * sinA * convertDpToPixel(DEFAULT_SKEW_IN_DP, context)
        val h2 = h1 + dh
        val w1 = topRight.x - shadowDepthPixel

        val w2 = topRight.x.toFloat()

        paintShadow1.shader = (
                LinearGradient(w1, 0f, w2, 2f,
                        intArrayOf(ContextCompat.getColor(context, R.color.yellowG1),
                                ContextCompat.getColor(context, R.color.yellowG4)), null,
                        Shader.TileMode.REPEAT))
        super.onDraw(canvas)
    }

    /**
     * Written only by onLayout; both are 0 until then.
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
