// Stand-in for firebase-messaging's RemoteMessage: a push message built from the Bundle the push host delivers.
package com.google.firebase.messaging

import android.content.Intent
import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {
    val from: String? get() = bundle.getString("from")

    /** The message's own key/value pairs: every extra but the host's "from", "google.*" and "gcm.*" ones. */
    val data: Map<String, String>
        get() = bundle.keySet().filter { it != "from" && !it.startsWith("google.") && !it.startsWith("gcm.") }
            .associateWith { bundle.get(it).toString() }

    /** Present when the host sent a notification part ("gcm.n.*" extras). */
    val notification: Notification?
        get() = if (bundle.keySet().any { it.startsWith("gcm.n.") }) Notification(bundle) else null

    fun toIntent(): Intent = Intent().putExtras(bundle)

    class Notification(bundle: Bundle) {
        val title: String? = bundle.getString("gcm.n.title")
        val body: String? = bundle.getString("gcm.n.body")
        val clickAction: String? = bundle.getString("gcm.n.click_action")
    }
}
