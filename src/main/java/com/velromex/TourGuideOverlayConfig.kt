/*
 * Used as the tour's overlay block: it sets the given enter and exit animations and passes
 * disableClick and disableClickThroughHole functions that always return true.
 */
package com.velromex

import android.view.animation.AlphaAnimation
import tourguide.tourguide.Overlay

internal class TourGuideOverlayConfig(
    private val enterAnimation: AlphaAnimation,
    private val exitAnimation: AlphaAnimation
) : (Overlay) -> Unit {
    override fun invoke(overlay: Overlay) {
        overlay.apply {
            setEnterAnimation(enterAnimation)
            setExitAnimation(exitAnimation)
            disableClick(OverlayDisableClick)
            disableClickThroughHole(OverlayDisableClickThroughHole)
        }
    }
}
