/*
 * One bet: its sport, event date, two team ids, tags, and a nullable title, type, factor, score
 * and outcome.
 */
package com.velromex.model

import com.velromex.model.enums.BetOutcome
import java.util.Date

data class Bet(
    val id: Int,
    val isFree: Boolean,
    val sportsId: Int,
    val eventDate: Date,
    val team1id: Int,
    val team2id: Int,
    val title: String?,
    val typeId: Int?,
    val factor: Double?,
    val score: String?,
    val outcome: BetOutcome?,
    val tags: ArrayList<Tag>
)
