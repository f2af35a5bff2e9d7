/*
 * Records a purchase as the active subscription by storing whether it auto-renews, then publishing
 * its id through the view model's LiveData.
 */
package com.velromex

import com.android.billingclient.api.Purchase

internal fun setActiveSubscription (model: MainActivityViewModel,
                                    purchase: Purchase,
                                    subId: String) = with ( model ) {
    autoRenewingSub = purchase.isAutoRenewing
    currentActiveSubscriptionLiveData.value = subId
                                    }
