/*
 * Builds one Room database on first use and returns that same instance to each later caller.
 */
package com.velromex

import android.content.Context

import androidx.room.Room

import com.velromex.model.db.AppDatabase

class Repository {
    companion object {
        private var db: AppDatabase? = null
        fun getInstance(context: Context): AppDatabase {
            if ( db == null ) {
                db = Room.databaseBuilder(context,
                    AppDatabase::class.java, "velromex-db").build()
            }
            // Non-null here because the branch above assigned it.
            return db!!
        }
    }
}
