/*
 * Restores the auto-renew flag (default true) and the current subscription id from model.sp,
 * publishing the id through LiveData.
 */
package com.velromex

fun loadSubscriptionState(model: MainActivityViewModel) {
    model.autoRenewingSub = model.sp.getBoolean("auto renewing sub", true)
    model.currentActiveSubscriptionLiveData.value = model.sp.getString("shared pref current subscription id", "")
}
