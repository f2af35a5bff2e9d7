/*
 * Publishes the given subscription product map through the view model's LiveData.
 */
package com.velromex

import com.android.billingclient.api.SkuDetails

internal fun skuDetailsSubsReceived (
    model: MainActivityViewModel,
    hm: HashMap<String, SkuDetails>
) {
    model.skuDetailsSubBeenGottenLiveData.value = hm
}
