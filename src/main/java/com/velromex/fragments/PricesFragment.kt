package com.velromex.fragments

/**
 * Shared preferences key holding the currently chosen currency.
 */
const val SHARED_PREF_CURRENT_CURRENCY = "currentCurrency"
