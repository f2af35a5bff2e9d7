package com.velromex.interfaces

/**
 * Lets a bets list ask its host to show or hide the "scroll to bets" control.
 */
interface ShowOrHideScrollToBetsInterface {
    fun changeScrollToBetsVisibility(newVisibility: Int)
}
