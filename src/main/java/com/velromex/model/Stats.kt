/*
 * Win, loss and return counts with profit, ROI and average factor.
 */
package com.velromex.model

data class Stats(
    val wins: Int,
    val loses: Int,
    val returns: Int,
    val profit: Double,
    val roi: Double,
    val avFactor: Double
)
