package com.velromex.model

/**
 * One row of the price table: the amount for a number of days in each of the five currencies.
 */
data class Price(
    val days: Int,
    var rub: Float,
    var uah: Float,
    var usd: Float,
    var eur: Float,
    var kzt: Float
)
