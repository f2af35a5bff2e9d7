/*
 * Callbacks through which a websocket client reports open, close, message and error events.
 */
package com.velromex.chat

interface OnWebSocketClientInterface {
    fun onWebSocketOpen()
    fun onWebSocketClose()
    fun onWebSocketReceivedMsg(msg: String?)
    fun onWebSocketError(ex: Exception?)
}
