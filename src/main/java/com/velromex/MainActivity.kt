package com.velromex

internal const val REQ_CODE_PERMISSION_NOTIFICATIONS = 1
internal const val BUNDLE_BOTTOM_NAV_SELECTED_ITEM_ID = "selected tab"
internal const val SHARED_PREF_KEY_LAST_TIME_NOTIF_PERMISSION_ASKED =
    "SHARED_PREF_KEY_LAST_TIME_NOTIF_PERMISSION_ASKED"
/**
 * The constant's name and its stored key differ; the stored string is what is saved, so changing
 * it loses earlier saved values.
 */
internal const val SHARED_PREF_KEY_NOTIF_PERMISSION_ALREADY_SHOSEN =
    "SHARED_PREF_KEY_NOTIF_PERMISSION_DENIED"
internal const val SHARED_PREF_KEY_CHECKED_INSTALL_REFERRER = "checkedInstallReferrer"
internal const val SHARED_PREF_KEY_ACTIVITY_EVER_STARTED = "activity ever started"
internal const val SHARED_PREF_KEY_AUTH_METHOD = "auth method"
internal const val AUTH_METHOD_SMS = "auth_sms"
internal const val AUTH_METHOD_TG = "auth_telegram"
/**
 * Log tag shared across the package.
 */
internal const val TAG = "dina"
internal const val BUNDLE_PAID_OR_FREE = "paid or free"
internal const val BUNDLE_TYPES_IDS = "types ids"
internal const val BUNDLE_CATEGORIES_IDS = "categories ids"
internal const val BUNDLE_FACTOR = "factor"
internal const val BUNDLE_YEAR = "year"
internal const val BUNDLE_MONTH = "month"
/**
 * Bundle keys are plain strings, so the writer and reader must use these same constants.
 */
internal const val BUNDLE_OUTCOME = "won or lost"
