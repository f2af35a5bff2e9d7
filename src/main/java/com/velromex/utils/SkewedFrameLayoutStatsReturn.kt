/*
 * Reuses the parent's skewed fill with the stats skew and a fixed gray color, resetting margin,
 * outcome and paintColor before every draw, so values set from outside don't last.
 */
package com.velromex.utils

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.velromex.R
import com.velromex.model.enums.BetOutcome
import com.velromex.utils.Utils.Companion.DEFAULT_SKEW_IN_DP_STATS

class SkewedFrameLayoutStatsReturn(context: Context, attrs: AttributeSet) :
        SkewedFrameLayoutScore(context, attrs) {

    override fun onDraw(canvas: Canvas?) {
        margin = DEFAULT_SKEW_IN_DP_STATS
        outcome = BetOutcome.RETURN
        paintColor = R.color.gray210
        super.onDraw(canvas)
    }

}
