/*
 * Publishes SUCCESS_GOT_ALL as the sync status, with the same effect as
 * publishDataGottenSyncSuccessGotAll.
 */
package com.velromex

import com.velromex.model.enums.SyncStatus

fun publishSyncSuccessGotAll(model: MainActivityViewModel) {
    model.syncStatusLiveData.value = SyncStatus.SUCCESS_GOT_ALL
}
