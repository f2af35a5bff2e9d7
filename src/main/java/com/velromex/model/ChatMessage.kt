/*
 * One chat message with its date and whether it is ours.
 */
package com.velromex.model

import java.util.Date

/**
 * isOurs tells a message we sent apart from one we received.
 */
data class ChatMessage(val message: String, val date: Date, val isOurs: Boolean)
