package com.velromex.model.enums

/**
 * The three levels of app update: none, optional or required.
 */
enum class AppUpdateAvailable {
    NONE,
    OPTIONAL,
    REQUIRED
}
