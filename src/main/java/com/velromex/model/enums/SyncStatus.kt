package com.velromex.model.enums

/**
 * The states of a sync run, from not started through success to no connection.
 */
enum class SyncStatus {
    HASNT_STARTED,
    SYNCING,
    SUCCESS_GOT_NECESSARY,
    SUCCESS_GOT_ALL,
    NO_CONN
}
