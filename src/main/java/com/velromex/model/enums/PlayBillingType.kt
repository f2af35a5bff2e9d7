package com.velromex.model.enums

/**
 * The two Play Billing product kinds: in-app purchases and subscriptions.
 */
enum class PlayBillingType {
    IN_APP, SUBS
}
