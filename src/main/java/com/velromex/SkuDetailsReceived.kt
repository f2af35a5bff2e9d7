/*
 * Publishes the four product details to the view model together as one map keyed by duration name.
 */
package com.velromex

import com.android.billingclient.api.SkuDetails

internal fun skuDetailsReceived (
    model: MainActivityViewModel,
    oneDay: SkuDetails,
    sevenDays: SkuDetails,
    thirtyDays: SkuDetails,
    hundredDays: SkuDetails
) = with( model ) {
    // Observers must read the entries using these exact keys.
    skuDetailsBeenGottenLiveData.value = hashMapOf(
        "oneDay" to oneDay,
        "sevenDays" to sevenDays,
        "thirtyDays" to thirtyDays,
        "hundredDays" to hundredDays
    )
}
