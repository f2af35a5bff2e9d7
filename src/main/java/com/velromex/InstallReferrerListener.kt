/*
 * Reacts to the setup result of an InstallReferrerClient connection. On success it reads the
 * referrer string, hands it to the activity for tracking, stores a checkedInstallReferrer flag in
 * the activity's private preferences and closes the connection. The feature-not-supported and
 * service-unavailable results are only logged, so the flag stays unset and the connection stays
 * open.
 */
package com.velromex

import android.content.Context
import android.os.RemoteException
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails

class InstallReferrerListener(
    private val referrerClient: InstallReferrerClient,
    private val activity: MainActivity
) : InstallReferrerStateListener {
    /**
     * A disconnect is ignored and triggers no reconnection attempt.
     */
    override fun onInstallReferrerServiceDisconnected() {}

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // The when has no else branch, so any other response code does nothing.
        when (responseCode) {
            InstallReferrerResponse.OK -> {
                Log.d("dina", "onInstallReferrerSetupFinished: OK")
                // Connection established.
                val response: ReferrerDetails
                // If reading the referrer throws RemoteException, end the connection and return
                // early so the checked flag stays unset.
                try {
                    response = referrerClient.installReferrer
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    referrerClient.endConnection()
                    return
                }

                val referrerUrl = response.installReferrer
                activity.trackInstallReferrer(referrerUrl)
                // commit() writes synchronously, so the flag is persisted before the connection is
                // ended.
                activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("checkedInstallReferrer", true).commit()
                referrerClient.endConnection()
            }
            InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                Log.d("dina", "onInstallReferrerSetupFinished: feature not supported")
            }
            InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                Log.d("dina", "onInstallReferrerSetupFinished: service unavailable")
            }
        }
    }
}
