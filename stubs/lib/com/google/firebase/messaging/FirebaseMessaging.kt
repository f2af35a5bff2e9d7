// Stand-in for firebase-messaging's FirebaseMessaging: the push host (Firebase Cloud Messaging) is not rebuilt here.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    /** Only the push host delivers a topic's messages, so there is nothing to do here. */
    fun subscribeToTopic(topic: String) {}

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
