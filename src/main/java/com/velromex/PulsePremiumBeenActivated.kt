package com.velromex

// Emits a one-shot activation signal: observers see true, then the flag is reset.
fun pulsePremiumBeenActivated(model: MainActivityViewModel) {
    model.premiumBeenActivatedLiveData.value = true
    // Reset immediately so observers subscribing later don't receive a stale true.
    model.premiumBeenActivatedLiveData.value = false
}
