package com.velromex

import com.velromex.model.Bet

/**
 * Sort key selector that yields each bet's event date for comparison.
 */
private object BetEventDateSelector : (Bet) -> Comparable<*> {
    override fun invoke(b: Bet) = b.eventDate
}
