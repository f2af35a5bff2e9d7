/*
 * Clears the active subscription by setting the view model's subscription LiveData to an empty
 * string.
 */
package com.velromex

internal fun clearActiveSubscription (model: MainActivityViewModel) = with( model ) {
    currentActiveSubscriptionLiveData.value = ""
}
