package com.velromex.adapters

/**
 * Name of the shared preferences file; changing it loses previously stored values.
 */
const val PREFERENCE_FILE_KEY = "com.velromex.PREFERENCE_FILE_KEY"
