package com.velromex.model.enums

/**
 * The settled results of a bet: won, lost or return.
 */
enum class BetOutcome {
    WON,
    LOST,
    RETURN
}
