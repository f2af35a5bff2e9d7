/*
 * Two internal string constants that name shared-preference entries for subscription data.
 */
package com.velromex

internal const val SHARED_PREF_KEY_CURRENT_SUB_ID = "shared pref current subscription id"
internal const val SHARED_PREF_KEY_AUTO_RENEWING_SUB = "auto renewing sub"
