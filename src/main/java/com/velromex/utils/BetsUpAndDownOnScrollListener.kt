/*
 * Slides a stripe view's top margin inside a ConstraintLayout as a RecyclerView scrolls, keeping
 * it between diff and toolbarHeight. onScrolled shifts the margin by each scroll step within that
 * range and flags an end once it is reached. onScrollStateChanged snaps the margin, animated, to
 * the nearer end when scrolling stops. Both callbacks share lastMargin, lastMarginDiff and the two
 * flags.
 */
package com.velromex.utils

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.velromex.utils.Utils.Companion.convertDpToPixel

class BetsUpAndDownOnScrollListener(val context: Context,
                                    val clMainContainer: ConstraintLayout,
                                    val toolbarStripe: View  // Material-stripe beneath Toolbar
                                    ) : RecyclerView.OnScrollListener() {
    var isViewFullyVisible = true
    var isViewFullyHidden = false
    /**
     * Margin change made by the previous onScrolled call; it is added to the next dy and cleared
     * when scrolling goes idle.
     */
    var lastMarginDiff = 0
    var toolbarHeight: Int = convertDpToPixel(56f, context).toInt()
    var diff: Int = convertDpToPixel(6f, context).toInt()
    var lastMargin: Int = convertDpToPixel(56f, context).toInt()   // Current top margin of the stripe

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val cs = ConstraintSet()
        // Cloning keeps the container's other constraints, so applying the set changes only the
        // stripe's top margin.
        cs.clone(clMainContainer)
        var newMargin = lastMargin
        // Example with toolbarHeight 168 and diff 18: from margin 168, dy 10 gives 158 and
        // lastMarginDiff 10, so a second dy 10 counts as 20 and gives 138.
        val normalizedY = dy + lastMarginDiff
        if (normalizedY > 0 && !isViewFullyHidden || normalizedY < 0 && !isViewFullyVisible) {
            newMargin = if (normalizedY < 0) {  // Scroll up
                // Upward steps raise the margin up to toolbarHeight; the flags below are judged
                // from the margin before this step.
                val currentDiff = if (lastMargin - normalizedY < toolbarHeight)
                    lastMargin - normalizedY else toolbarHeight
                if (lastMargin == toolbarHeight) {
                    isViewFullyVisible = true
                    isViewFullyHidden = false
                } else {
                    isViewFullyVisible = false
                    isViewFullyHidden = false
                }
                currentDiff
            } else { // Scroll down
                val currentDiff = if (lastMargin - normalizedY > diff)
                    lastMargin - normalizedY else diff
                if (lastMargin == diff) {
                    isViewFullyHidden = true
                    isViewFullyVisible = false
                } else {
                    isViewFullyHidden = false
                    isViewFullyVisible = false
                }
                currentDiff
            }
            lastMarginDiff = lastMargin - newMargin
            lastMargin = newMargin
            cs.setMargin(toolbarStripe.id, ConstraintSet.TOP, newMargin)
            cs.applyTo(clMainContainer)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                lastMarginDiff = 0
                var newMarginY = 0
                when {
                    // A margin under half of toolbarHeight snaps to diff, otherwise to
                    // toolbarHeight: with 168, a margin of 80 snaps to 18. A margin already at an
                    // end leaves newMarginY at 0, so nothing is applied.
                    lastMargin != diff && lastMargin < toolbarHeight * 0.5 -> newMarginY = diff
                    lastMargin != toolbarHeight && lastMargin >= toolbarHeight * 0.5 ->
                        newMarginY = toolbarHeight
                }
                if (newMarginY != 0) {
                    val cs = ConstraintSet()
                    cs.clone(clMainContainer)
                    cs.setMargin(toolbarStripe.id, ConstraintSet.TOP, newMarginY)
                    // Called before applyTo so the margin change animates rather than jumps.
                    TransitionManager.beginDelayedTransition(clMainContainer)
                    cs.applyTo(clMainContainer)
                    // Records which end was reached, so onScrolled ignores further scrolling
                    // towards it.
                    if (newMarginY == diff) isViewFullyHidden = true else isViewFullyVisible = true
                }
            }
        }
    }
}
