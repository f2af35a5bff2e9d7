package com.velromex.interfaces

/**
 * Lets a month page ask its host to move the months pager one month back or forward.
 */
interface MonthsViewPagerInterface {
    fun scrollToPreviousMonth()
    fun scrollToNextMonth()
}
