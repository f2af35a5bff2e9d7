/*
 * Configures the first tour tooltip with the given animations, bottom gravity, no shadow and a
 * custom view built by the activity. Its Next button clears the current step, installs
 * PaidBetsAnnouncementStep as the next tooltip and replays the tour on the home fragment's
 * paid-bets title.
 */
package com.velromex

import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import com.velromex.fragments.HomeFragment
import tourguide.tourguide.ToolTip

internal class TourGuideToolTipConfig(
    private val activity: MainActivity,
    private val enterAnimation: AlphaAnimation,
    private val exitAnimation: AlphaAnimation
) : (ToolTip) -> Unit {
    override fun invoke(toolTip: ToolTip) {
        toolTip.apply {
            enterAnimation(
                EnterAnimationProvider(enterAnimation)
            )
            exitAnimation(ExitAnimationProvider(exitAnimation))
            gravity(PointerGravityBottom)
            shadow = false
        }
        // The custom view is assigned before the apply block below, so the flNext lookup searches
        // inside it.
        toolTip.mCustomView = activity.getCustomTooltipView(
            title = "Бесплатные ставки",
            body = "Бесплатные надежные прогнозы смотрите здесь. Обновление каждый вторник и пятницу утром!"
        )
        toolTip.apply {
            // Go next
            mCustomView!!.findViewById<FrameLayout>(R.id.flNext).setOnClickListener {
                activity.tourGuide!!.run {
                    cleanUp()
                    toolTip(
                        PaidBetsAnnouncementStep(
                            activity = activity,
                            enterAnimation = enterAnimation,
                            exitAnimation = exitAnimation
                        )
                    )
                    // The safe cast yields null when homeFragment is not a HomeFragment, and the
                    // !! then throws.
                    playOn(
                        (activity.homeFragment as? HomeFragment)?.binding!!.tvPaidBetsTitle
                    )
                }
            }
        }
    }

}
