/*
 * Publishes SUCCESS_GOT_NECESSARY as the model's sync status through syncStatusLiveData.
 */
package com.velromex

import com.velromex.model.enums.SyncStatus

fun publishSyncSuccessGotNecessary(model: MainActivityViewModel) {
    model.syncStatusLiveData.value = SyncStatus.SUCCESS_GOT_NECESSARY
}
