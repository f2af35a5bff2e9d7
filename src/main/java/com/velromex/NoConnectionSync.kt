/*
 * Reports a lost server connection: after a short pause it may show a toast, and it always sets
 * the sync status to no connection.
 */
package com.velromex

import android.widget.Toast

import com.velromex.model.enums.SyncStatus

import kotlinx.coroutines.delay

internal suspend fun noConnectionSync(model: MainActivityViewModel) = with ( model ) {
    delay( 50 )

    // Defaults to true when the flag was never saved.
    val activityEverStarted = sp.getBoolean("activity ever started", true)

    // The toast appears only with no bets loaded and the app in the foreground.
    if (bets.isEmpty() && foregrounded() && activityEverStarted) {
        Toast.makeText(
            getApplication(),
            "Временно нету соединения с сервером. " +
                    "Ставки не оновлены",
            Toast.LENGTH_LONG
        ).show()
    }

    syncStatusLiveData.value =
        SyncStatus.NO_CONN
}
