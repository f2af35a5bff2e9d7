/*
 * Shared preference keys; the received key holds the pending comma-separated message ids.
 */
@file:JvmName("FirebaseInstanceServiceKt")

package com.velromex.service

const val SHARED_PREFS_OPEN_FCMS_IDS = "open fcm count"

const val SHARED_PREFS_RECEIVED_FCMS_IDS = "received fcm count"
