// Stand-in for firebase-messaging's FirebaseMessaging: the push host (Firebase Cloud Messaging) is not rebuilt here.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    /** Topics this app subscribed to; the push host would deliver their messages. */
    val topics = mutableSetOf<String>()

    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
