/*
 * Private selector that maps a Bet to its id as a Comparable key.
 */
package com.velromex

import com.velromex.model.Bet

private object DataGottenBetIdSelector : (Bet) -> Comparable<*> {
    override fun invoke(b: Bet) = b.id
}
