/*
 * Room data access for the BetDbEntity table: reads all rows or rows chosen by id, upserts rows,
 * and deletes one row or every row.
 */
package com.velromex.model.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface BetDao {
    @Query("SELECT * FROM BetDbEntity")
    fun getAll(): List<BetDbEntity>

    @Query("SELECT * FROM BetDbEntity WHERE id IN (:betIds)")
    fun loadAllByIds(betIds: IntArray): List<BetDbEntity>

    /**
     * REPLACE overwrites any stored row that has the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg bets: BetDbEntity)

    @Delete
    fun delete(bet: BetDbEntity)

    @Query("DELETE FROM BetDbEntity")
    fun deleteAll()
}
