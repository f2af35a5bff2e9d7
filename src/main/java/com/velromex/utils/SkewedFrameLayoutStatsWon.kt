/*
 * Configures the inherited skewed score layout for won bets, and does so each time the view draws.
 */
package com.velromex.utils

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.velromex.R
import com.velromex.model.enums.BetOutcome
import com.velromex.utils.Utils.Companion.DEFAULT_SKEW_IN_DP_STATS

/**
 * Green parallelogram with the stats skew, used for won bets.
 */
class SkewedFrameLayoutStatsWon(context: Context, attrs: AttributeSet) :
        SkewedFrameLayoutScore(context, attrs) {

    /**
     * margin, outcome and paintColor are set on every draw before super.onDraw runs. paintColor
     * gets a color resource id, not a resolved color.
     */
    override fun onDraw(canvas: Canvas?) {
        margin = DEFAULT_SKEW_IN_DP_STATS
        outcome = BetOutcome.WON
        paintColor = R.color.md_green_200
        super.onDraw(canvas)
    }

}
