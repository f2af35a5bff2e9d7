/*
 * Room database at schema version 1 storing BetDbEntity rows, reached through betDao.
 */
package com.velromex.model.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [BetDbEntity::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun betDao(): BetDao
}
