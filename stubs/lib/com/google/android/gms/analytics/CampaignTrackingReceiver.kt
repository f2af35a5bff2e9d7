// Stand-in for play-services-analytics' CampaignTrackingReceiver (class not served): records the campaign referrer.
package com.google.android.gms.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class CampaignTrackingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val referrer = intent.getStringExtra("referrer") ?: return
        // Here the referrer is only stored in preferences; nothing is passed on to Google
        // Analytics.
        context.getSharedPreferences("com.google.android.gms.analytics.campaign", Context.MODE_PRIVATE)
            .edit().putString("referrer", referrer).apply()
    }
}
