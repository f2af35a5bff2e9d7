package com.velromex.chat

import android.os.Build
import java.net.URI
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLParameters
import javax.net.ssl.SSLSocket
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft
import org.java_websocket.handshake.ServerHandshake

/**
 * We extend WebSocketClient and override the abstract methods
 * */
class MyWebSocketClient(
    serverURI: URI?,
    protocolDraft: Draft?,
    httpHeaders: Map<String, String>?,
    connectTimeout: Int,
    var chat: OnWebSocketClientInterface,
) : WebSocketClient(serverURI, protocolDraft, httpHeaders, connectTimeout) {


    override fun onOpen(handshakedata: ServerHandshake?) {
        // Below API 24 the handshake does not check the host name (see onSetSSLParameters), so a
        // secure socket's certificate is checked against the host here before the chat starts.
        val socket = socket
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && socket is SSLSocket &&
            !HttpsURLConnection.getDefaultHostnameVerifier().verify(uri.host, socket.session)) {
            close()
            return
        }
        chat.onWebSocketOpen()
    }

    override fun onMessage(message: String?) {
        chat.onWebSocketReceivedMsg(message)
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        chat.onWebSocketClose()
    }

    override fun onError(ex: Exception?) {
        chat.onWebSocketError(ex)
    }


    override fun onSetSSLParameters(sslParameters: SSLParameters?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // SSL parameters are left untouched below API 24; onOpen checks the host name instead
        } else {
            super.onSetSSLParameters(sslParameters)
        }
    }
}
