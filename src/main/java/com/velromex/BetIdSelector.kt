/*
 * Maps a Bet to its id as a nullable comparable sort key.
 */
package com.velromex

import com.velromex.model.Bet

object BetIdSelector : (Bet) -> Comparable<*>? {
    override fun invoke(b: Bet) = b.id
}
