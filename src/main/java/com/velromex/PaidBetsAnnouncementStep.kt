/*
 * Runs a five-step onboarding tour as a chain of tooltips, where tapping a tooltip's next button
 * closes it and shows the next one. The first tooltip is set up on a ToolTip handed in by the
 * caller. Each later step runs on the activity's tourGuide, anchored to an item of the bottom
 * navigation bar in this order: bets history, prices, FAQ, chat. The last step finishes the tour
 * and records in shared preferences that it was completed.
 */
package com.velromex

import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.TextView

import tourguide.tourguide.ToolTip

/**
 * Invoked with a ToolTip to configure it as the first step; the same two AlphaAnimation instances
 * are wrapped again for every later step.
 */
internal class PaidBetsAnnouncementStep(private val activity: MainActivity, private val enterAnimation: AlphaAnimation, private val exitAnimation: AlphaAnimation): Function1<ToolTip, Unit> {

    /**
     * Only configures the tooltip; showing it and choosing its target view are left to whoever
     * builds and plays the tour.
     */
    override fun invoke(toolTip: ToolTip) {
        toolTip.apply {
            enterAnimation(EnterAnimationProvider2(enterAnimation))
            exitAnimation(ExitAnimationProvider2(exitAnimation))
            gravity(PointerGravityTop)
            shadow = false
            // Every step's layout comes from getCustomTooltipView and must contain an flNext view,
            // since each step looks it up and dereferences it with !!.
            mCustomView = activity.getCustomTooltipView(
                title = "Анонс платных ставок",
                body = "О наличии платных ставок ежедневно смотрите здесь. " +
                        "Указываем матч и коэффициент"
            )
            // Steps are nested inside click listeners, so the next step is built only when the
            // user taps next, not up front.
            mCustomView!!.findViewById<FrameLayout>(R.id.flNext).setOnClickListener {
                // Each tap requires activity.tourGuide to be non-null, or the !! throws.
                activity.tourGuide!!.apply {
                    // cleanUp runs before the next toolTip block, so the current tooltip is torn
                    // down before the next one is configured.
                    cleanUp()
                    // A pointer is set up only here, when moving to the second step; the later
                    // steps configure only a tooltip.
                    pointer(TourPointerSetup2(activity))
                    toolTip {
                        enterAnimation(EnterAnimationProvider3(enterAnimation))
                        exitAnimation(ExitAnimationProvider3(exitAnimation))
                        gravity(PointerGravityTop2)
                        shadow = false
                        mCustomView =
                            activity.getCustomTooltipView(
                                title = "История",
                                body = "Результаты наших ставок. В этом разделе доступна подробная информация о каждом теннисисте. Нажимайте на игрока чтобы узнать подробнее о ставках на него."
                            )
                        // Steps three to five follow the same pattern: clean up, configure the
                        // tooltip, then playOn a bottom navigation item.
                        mCustomView!!.findViewById<FrameLayout>(R.id.flNext).setOnClickListener {
                            activity.tourGuide!!.apply {
                                cleanUp()
                                toolTip {
                                    enterAnimation(EnterAnimationProvider4(enterAnimation))
                                    exitAnimation(ExitAnimationProvider4(exitAnimation))
                                    gravity(PointerGravityTop3)
                                    shadow = false
                                    mCustomView = activity.getCustomTooltipView(
                                        title = "Условия сотрудничества",
                                        body = "Подробное описание наших гарантий и условия сотрудничества смотрите здесь"
                                    )
                                    mCustomView!!.findViewById<FrameLayout>(R.id.flNext).setOnClickListener {
                                        activity.tourGuide!!.apply {
                                            cleanUp()
                                            toolTip {
                                                enterAnimation(EnterAnimationProvider5(enterAnimation))
                                                exitAnimation(ExitAnimationProvider5(exitAnimation))
                                                gravity(PointerGravityTop4)
                                                shadow = false
                                                mCustomView = activity.getCustomTooltipView(
                                                    title = "ЧАВО",
                                                    body="Ответы на многие пополулярные вопросы"
                                                )
                                                mCustomView!!.findViewById<FrameLayout>(R.id.flNext).setOnClickListener {
                                                    activity.tourGuide!!.apply {
                                                        cleanUp()
                                                        toolTip {
                                                            enterAnimation(EnterAnimationProvider6(enterAnimation))
                                                            exitAnimation(ExitAnimationProvider6(exitAnimation))
                                                            gravity(PointerGravityTop5)
                                                            shadow = false
                                                            mCustomView = activity.getCustomTooltipView(
                                                                title = "Чат",
                                                                body = "Здесь задавайте нам любые вопросы о заработке со ставок на спорт"
                                                            )
                                                            // Only the final step hides flSkip, so skipping is
                                                            // not offered on the last tooltip.
                                                            mCustomView!!.findViewById<FrameLayout>(R.id.flSkip).visibility = View.GONE
                                                            // On the final step the next button's label is
                                                            // changed so that it reads as a finish action.
                                                            mCustomView!!.findViewById<TextView>(R.id.tvNextTitle).text = "Завершить"
                                                            // Last step: close the tour and remember that it was completed
                                                            mCustomView!!.findViewById<FrameLayout>(R.id.flNext).setOnClickListener {
                                                                activity.tourGuide!!.apply {
                                                                    cleanUp()
                                                                    // The flag is written only on this final tap;
                                                                    // closing the tour at an earlier step never sets
                                                                    // didTourGuideEnd. apply() writes it asynchronously.
                                                                    activity.viewModel.sp.edit().putBoolean("didTourGuideEnd", true).apply()
                                                                }
                                                            }
                                                        }
                                                        // playOn is called after the toolTip block so the
                                                        // tooltip configured just above is shown anchored to
                                                        // the chat item; bottomNavigationView must be
                                                        // non-null here, as in every step.
                                                        playOn(activity.bottomNavigationView!!.findViewById(R.id.miChat))
                                                    }
                                                }
                                            }
                                            playOn(activity.bottomNavigationView!!.findViewById(R.id.miFaq))
                                        }
                                    }
                                }
                                playOn(activity.bottomNavigationView!!.findViewById(R.id.miPrices))
                            }
                        }
                    }
                    // This playOn shows the second step, the history tooltip, on the bets history
                    // item once the first tooltip's next button is tapped.
                    playOn(activity.bottomNavigationView!!.findViewById(R.id.miBetsHistory))
                }
            }
        }
    }
}
