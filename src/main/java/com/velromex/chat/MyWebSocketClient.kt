package com.velromex.chat

import android.os.Build
import java.net.URI
import javax.net.ssl.SSLParameters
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
            // SSL parameters are left untouched below API 24
        } else {
            super.onSetSSLParameters(sslParameters)
        }
    }
}
