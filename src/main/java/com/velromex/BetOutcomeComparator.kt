/*
 * Orders bets so that those with a null outcome come before those with one.
 */
package com.velromex

import com.velromex.model.Bet

class BetOutcomeComparator : java.util.Comparator<Bet> {
    override fun compare(a: Bet, b: Bet): Int {
        // Booleans compare with false before true, so an outcome-less bet yields a negative result
        // against a bet that has an outcome.
        return compareValues(a.outcome != null, b.outcome != null)
    }

}
