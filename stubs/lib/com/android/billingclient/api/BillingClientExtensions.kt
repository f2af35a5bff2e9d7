// Stand-in for billing-ktx (not served): suspend forms of BillingClient's callback methods, called members only.
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    suspendCoroutine { continuation ->
        acknowledgePurchase(params) { billingResult -> continuation.resume(billingResult) }
    }

suspend fun BillingClient.consumePurchase(params: ConsumeParams): BillingResult =
    suspendCoroutine { continuation ->
        consumeAsync(params) { billingResult, _ -> continuation.resume(billingResult) }
    }
