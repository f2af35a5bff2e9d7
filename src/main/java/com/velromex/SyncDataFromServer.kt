package com.velromex

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.velromex.utils.Operations

import java.net.URL

import kotlin.io.use

import kotlinx.coroutines.launch

/**
 * Blocking read; the whole response body is handed to onDataGotten as one string.
 */
internal fun syncDataFromServer (
    urlS: String,
    model: MainActivityViewModel
) {
    try {
        val url = URL( urlS )
        Log.d( "http_request", url.toString() )
        val urlConnection = url.openConnection()
        // Ten seconds for connecting, and ten for each read of the stream below.
        urlConnection.connectTimeout = 10000
        urlConnection.readTimeout = 10000
        
        urlConnection.connect()
        val data: String
        urlConnection.getInputStream().use {
            data = Operations()
                .convertStreamToString( it )
        }
        model.onDataGotten(
            data
        )
    } catch ( e: Exception ) {
        // Any failure, including a malformed URL or an empty stream, lands here and marks the sync
        // as without connection.
        Log.e("Error: ", e.toString())
        // The UI update runs in its own coroutine on the view model's scope
        model.viewModelScope.launch {
            noConnectionSync(
                model
            )
        }
    }
}
