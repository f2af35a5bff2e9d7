/*
 * Maps a Bet to its eventDate as a nullable comparable sort key.
 */
package com.velromex

import com.velromex.model.Bet

object BetEventDateSelector : (Bet) -> Comparable<*>? {
    override fun invoke(b: Bet) = b.eventDate
}
