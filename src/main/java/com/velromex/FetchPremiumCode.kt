/*
 * Downloads text from a URL and passes it to the view model as the premium code, and on any
 * failure only logs the error.
 */
package com.velromex

import android.util.Log

import com.velromex.utils.Operations

import java.net.URL

import kotlin.io.use

internal fun fetchPremiumCode (
    urlS: String,
    model: MainActivityViewModel
) {
    try {
        val url = URL( urlS )
        Log.d( "http_request", url.toString() )
        val urlConnection = url.openConnection()
        // Ten seconds, in milliseconds, before connecting fails and control goes to the catch
        // below.
        urlConnection.connectTimeout = 10000
        
        urlConnection.connect()
        val code: String
        url.openStream().use {
            code = Operations()
                .convertStreamToString( it )
        }
        model.onPremiumCodeReset(
            code
        )
    } catch ( e: Exception ) {
        Log.e("Error: ", e.message!!)
    }
}
