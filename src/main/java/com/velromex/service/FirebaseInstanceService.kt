/*
 * Receives Firebase Cloud Messaging pushes, decides whether and how to show each one as a system
 * notification, and reports received message ids and new tokens to a server. onMessageReceived
 * filters messages by premium status and records each message id in a comma-separated list in
 * shared preferences. It then broadcasts MAIN_INTENT so app receivers can react, and calls
 * showNotification, which builds the channels and a PendingIntent into MainActivity carrying the
 * redirect extras. The stored id list persists between calls: it grows by one id per message and
 * is uploaded and cleared once it holds three. onNewToken stores the token and, when a guid is
 * saved, sends it through SendToServerAsyncTask.
 */
package com.velromex.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.velromex.MainActivity
import com.velromex.R
import com.velromex.SaveSettings
import com.velromex.utils.Operations
import com.velromex.utils.Utils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.net.URL
import java.util.Date
import java.util.Random

import javax.net.ssl.HttpsURLConnection

class FirebaseInstanceService : FirebaseMessagingService() {

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val ss=SaveSettings(applicationContext)
        ss.loadPremiumInfo()
        // Active only when an expiration date is loaded and lies after the current time; a null
        // date counts as not premium.
        val isPremiumActive: Boolean = SaveSettings.premiumExpirationDateMSK?.let {
            return@let it.compareTo(Date()) > 0
        } ?: false

        // For active premium users, messages from this topic are dropped before any id is recorded
        // or anything is shown.
        if (remoteMessage.from.toString() == "/topics/all2" && isPremiumActive) return

        var fcmReceivedIDs = ss.sharedPref?.run {
            return@run this.getString(SHARED_PREFS_RECEIVED_FCMS_IDS, "")
        }

        var fcmMsgId = 0

        // Ids are recorded only when preferences are available and the data payload has an id; a
        // non-numeric id makes toInt throw and ends the handler.
        if (ss.sharedPref != null && !remoteMessage.data.isNullOrEmpty() && remoteMessage.data.containsKey("id")) {
            fcmMsgId = remoteMessage.data["id"]!!.toInt()

            // Builds the list as comma-separated ids: for example, an empty list becomes 12, then
            // 12,15, then 12,15,20.
            if (fcmReceivedIDs != "") fcmReceivedIDs += ","
            fcmReceivedIDs += remoteMessage.data["id"]

            // commit writes synchronously, so the list is stored before it is counted and possibly
            // cleared below.
            ss.sharedPref?.edit()?.putString(SHARED_PREFS_RECEIVED_FCMS_IDS, fcmReceivedIDs)?.commit()

            var numberOfCommas = 0

            fcmReceivedIDs?.forEach{
                if (it  == ',') numberOfCommas++
            }

            // More than one comma means at least three ids, so a list such as 12,15,20 is uploaded
            // and the stored key is removed, which starts a new batch.
            if (numberOfCommas > 1) {
                uploadFCMstats(fcmReceivedIDs)

                ss.sharedPref
                    ?.edit()
                    ?.remove(SHARED_PREFS_RECEIVED_FCMS_IDS)
                    ?.apply()
            }
        }


        if (!remoteMessage.data.isNullOrEmpty()) {
            Utils.log("received")

            // A message lacking any one of what, topic or xfrom is forwarded whole as a
            // MAIN_INTENT broadcast, and the thread then pauses 250 ms before going on.
            if (!remoteMessage.data.keys.contains("what") || !remoteMessage.data.keys.contains("topic") || !remoteMessage.data.keys.contains("xfrom")) {

                val intent = remoteMessage.toIntent()
                intent.action = "MAIN_INTENT"
                sendBroadcast(intent)

                Thread.sleep(250)
            }

            //Default title/body
            if (remoteMessage.data.containsKey("title") && remoteMessage.data.containsKey("body")) {
                val title = remoteMessage.data["title"]!!
                val body = remoteMessage.data["body"]!!
                val redirectTo: String? = if (remoteMessage.data.containsKey("redirect_to")) remoteMessage.data["redirect_to"] else null
                // When present, redirect_to_tag_id must parse as an integer.
                val redirectToTagID = if (remoteMessage.data.containsKey("redirect_to_tag_id")) remoteMessage.data["redirect_to_tag_id"]!!.toInt() else null
                val redirectToURL: String? = if (remoteMessage.data.containsKey("redirect_to_url")) remoteMessage.data["redirect_to_url"] else null

                showNotification(title, body, redirectTo, redirectToTagID, redirectToURL, true, fcmMsgId)

            } else if (remoteMessage.notification != null) {


                // The flag is cleared, a broadcast is sent, and after 250 ms the flag is checked
                // again; the notification is shown only if nothing set the flag to true in
                // between.
                SaveSettings.wasOnChatPageWhenNotificationCame = false
                val intent = Intent()
                intent.action = "MAIN_INTENT"
                intent.putExtra("wasOnChatPageWhanNotifCame", "whatever")
                sendBroadcast(intent)

                Thread.sleep(250)

                if (!SaveSettings.wasOnChatPageWhenNotificationCame) {
                    // Shown only when xfrom is absent or equals this one sender value; messages
                    // from other senders are skipped.
                    if (!remoteMessage.data.keys.contains("xfrom") || (remoteMessage.data["xfrom"] == "usrZpL0NNDyA8o")) {
                        val title = remoteMessage.notification!!.title!!
                        val body = remoteMessage.notification!!.body!!
                        val redirectTo: String? = if (remoteMessage.data.containsKey("redirect_to")) remoteMessage.data["redirect_to"] else null
                        val redirectToTagID = if (remoteMessage.data.containsKey("redirect_to_tag_id")) remoteMessage.data["redirect_to_tag_id"]!!.toInt() else null
                        val redirectToURL: String? = if (remoteMessage.data.containsKey("redirect_to_url")) remoteMessage.data["redirect_to_url"] else null

                        // specialSound false selects the chat channel and skips the chime;
                        // fcmMsgId stays 0, so the PendingIntent gets a time-based request code.
                        showNotification(title, body, redirectTo, redirectToTagID, redirectToURL, false)
                    }

                }
            }
        } else if (remoteMessage.notification != null) {
            // Notification-only messages pass the payload's click action as redirect_to; a missing
            // title or body throws at the non-null assertion.
            showNotification(remoteMessage.notification!!.title!!, remoteMessage.notification!!.body!!, remoteMessage.notification!!.clickAction)
        }
    }

    /**
     * Builds and posts one notification whose tap opens MainActivity, with the redirect values and
     * message id as extras; specialSound picks both the channel and the custom sound.
     */
    private fun showNotification(title: String, body: String, clickAction: String?, redirectToTagID: Int? = null, redirectToURL: String? = null, specialSound: Boolean = true, fcmMsgId: Int = 0) {
        Utils.log(redirectToTagID.toString())
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        val NOTIFICATION_CHANNEL_ID = "velromex.channel2"
        val NOTIFICATION_CHAT_CHANNEL_ID = "velromex.channel_chat"

        val soundUri = Uri.parse("android.resource://" + packageName + "/" + R.raw.sound_chime)

        // On Android 8 and later, both channels are registered again on every call, and the
        // channel controls sound, lights and vibration; older versions rely on the builder
        // settings below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val audioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            // Recreating an existing channel with the same id is allowed, but the system keeps its
            // original sound, so this channel, used only with specialSound, always gets the chime.
            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification channel name", NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.description = "velromex Channel"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.vibrationPattern = longArrayOf(0,1000, 500, 1000)
            notificationChannel.setSound(soundUri, audioAttributes)

            notificationManager.createNotificationChannel(notificationChannel)

            // The chat channel sets no custom sound, so it plays the system default notification
            // sound.
            val notificationChannelChat = NotificationChannel(NOTIFICATION_CHAT_CHANNEL_ID, "Notification channel for chat", NotificationManager.IMPORTANCE_HIGH)
            notificationChannelChat.description = "velromex channel for chat"
            notificationChannelChat.enableLights(true)
            notificationChannelChat.lightColor = Color.BLUE
            notificationChannelChat.vibrationPattern = longArrayOf(0,1000, 500, 1000)
            notificationManager.createNotificationChannel(notificationChannelChat)
        }

        val notificationBuilder = NotificationCompat.Builder(applicationContext, if (specialSound) NOTIFICATION_CHANNEL_ID else NOTIFICATION_CHAT_CHANNEL_ID)
        val logoColor = ContextCompat.getColor(applicationContext, R.color.colorLogo)

        //Open activity, when notif is clicked



        val intent = Intent(applicationContext, MainActivity::class.java)
        // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity, which receives the
        // extras as a new intent instead of a second copy being stacked.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("fcm_msg_id", fcmMsgId)

        if (clickAction != null)
            intent.putExtra("redirect_to", clickAction)

        if (redirectToTagID != null)
            // Passed on as a string, even though it was parsed as an integer.
            intent.putExtra("redirect_to_tag_id", redirectToTagID.toString())

        if (redirectToURL != null) {
            intent.putExtra("redirect_to_url", redirectToURL)
        }

        // A nonzero message id gives each message its own PendingIntent; otherwise the time in
        // milliseconds does, so FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras.
        val requestCode = if (fcmMsgId != 0) fcmMsgId else System.currentTimeMillis().toInt()
        // On Android 6 and later, FLAG_IMMUTABLE is added so the stored intent cannot be altered
        // by whoever fires it.
        val notificIntent = PendingIntent.getActivity(applicationContext, requestCode, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)


        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentIntent(notificIntent)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_notification)
                .setLights(Color.RED, 3000, 3000)
                .setVibrate(longArrayOf(0,1000, 500, 1000, 1000))
                .setContentTitle(title)
                .setContentText(body)

        // Splits the ARGB int into its four channels and packs them again, so the color equals
        // logoColor: for example, 0xFF112233 gives alpha 255, red 0x11, green 0x22 and blue 0x33.
        notificationBuilder.setColor(Color.argb(logoColor shr 24 and 0xFF, logoColor shr 16 and 0xFF, logoColor shr 8 and 0xFF, logoColor and 0xFF))


        if (specialSound)
            notificationBuilder.setSound(Uri.parse("android.resource://" + packageName + "/" + R.raw.sound_chime))


        // A fresh random id on each call means a new notification normally appears beside earlier
        // ones instead of replacing them.
        notificationManager.notify(Random().nextInt(), notificationBuilder.build())
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)

        Utils.log("NEW FIREBASE TOKEN INITIALIZED")
        // The token is kept in its own preference file, while the guid and premium code are read
        // from defaultSP.
        val fcmTokenSP: SharedPreferences = getSharedPreferences("com.velromex.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE)
        fcmTokenSP.edit().putString("fb_token", s).apply()

        val guidSP = getSharedPreferences("defaultSP", Context.MODE_PRIVATE)
        val userGuid = guidSP.getString("guid", "").toString()

        val premiumCodeSP = getSharedPreferences("defaultSP", Context.MODE_PRIVATE)
        val usrPremiumCode = premiumCodeSP.getString("premium_code", "").toString()

        // Without a saved guid, the token is only stored locally and never sent.
        if (userGuid != "") {
            // Posted to the main looper because AsyncTask.execute must be called from the main
            // thread.
            Handler(Looper.getMainLooper()).post { SendToServerAsyncTask().execute(getString(R.string.api_url) + "update-token.php?code=" + usrPremiumCode + "&FBToken=" + s + "&key=API_KEY_PLACEHOLDER&guid=" + userGuid) }
        }
    }

    /**
     * Sends the batched ids on a new thread, off the caller's thread; failures are only logged,
     * and the ids are not kept, since the caller clears them regardless.
     */
    fun uploadFCMstats(receivedIds: String) {
        val runnable: Runnable = object : Runnable {
            override fun run() {

                try {
                    val myUrl: URL = URL(applicationContext.getString(R.string.api_url) + "fcm-analytics.php?receivedIds=" + receivedIds)
                    Log.d("http_request", myUrl.toString())
                    val conn = myUrl.openConnection()
                    // The connect step and the read step each give up after 10 seconds.
                    conn.setConnectTimeout(10000)
                    conn.setReadTimeout(10000)
                    conn.connect()
                    // The body is read only so the request finishes.
                    val input = conn.getInputStream()
                    val op = Operations()
                    input.use { op.convertStreamToString(it) }
                } catch (e: java.lang.Exception) {
                    Log.e("Error: ", e.toString())
                }
            }
        }
        val thread = Thread(runnable)
        thread.start()
    }

    /**
     * Fetches the given URL in the background and discards the reply; doInBackground always
     * returns null, so nothing is passed on to a later step.
     */
    inner class SendToServerAsyncTask : AsyncTask<String?, String?, String?>() {
        override fun doInBackground(vararg params: String?): String? {
            try {
                val myUrl = URL(params[0])
                // Query parameters carry the token and key, so only the endpoint is logged
                Log.d("http_request", myUrl.protocol + "://" + myUrl.host + myUrl.path)
                val con = myUrl.openConnection()
                // Only HTTPS URLs work here; any other scheme fails the cast and lands in the
                // catch block.
                val urlConnect = con as HttpsURLConnection
                // Only the connect step has a 7 second limit; no read timeout is set.
                urlConnect.connectTimeout = 7 * 1000
                val op = Operations()
                // Reading inputStream is what opens the connection and sends the request, not the
                // earlier openConnection call.
                val inputStream = urlConnect.inputStream
                op.convertStreamToString(inputStream)
            } catch (e: java.lang.Exception) {
                Log.e("Error: ", e.toString())
            }
            return null
        }
    }
}
