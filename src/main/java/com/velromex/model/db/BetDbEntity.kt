/*
 * Room table row for one bet, keyed by id and also Java-Serializable.
 */
package com.velromex.model.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class BetDbEntity (
    @PrimaryKey val id: Int,
    val isFree: Boolean,
    val sportsId: Int,
    val eventDate: Long,
    val team1id: Int,
    val team2id: Int,
    val title: String?,
    val typeId: Int,
    val factor: Double?,
    val score: String?,
    val outcomeId: Int?,
    val tags: String
): Serializable
