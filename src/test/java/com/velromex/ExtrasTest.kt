/*
 * Robolectric tests for MainActivity features outside the main tabs: the app-update dialog driven
 * by the stub server's app_update entry, the notification-permission dialog, and install-referrer
 * tracking. The update tests change the shared AppServer.data and set the mode back to "none" in
 * finally. The permission test moves a timestamp in seconds in the "default" preferences to step
 * through the weekly asking rule. FakeReferrerClient answers startConnection at once with a fixed
 * code, so InstallReferrerListener can be tested on both branches.
 */
package com.velromex

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.AppServer

@RunWith(RobolectricTestRunner::class)
class ExtrasTest {
    @Before
    fun setUp() = AppTest.freshInstall()

    /**
     * Returns the most recent dialog recorded by the shadow; after ShadowAlertDialog.reset() it is
     * null until a new one is shown.
     */
    private fun updateDialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * latest_version is set in both cases, so after a restore to "none" it stays at 9.0.0.
     */
    private fun setAppUpdate(mode: String) {
        AppServer.data.getAsJsonObject("app_update").addProperty("mode", mode)
        AppServer.data.getAsJsonObject("app_update").addProperty("latest_version", "9.0.0")
    }

    @Test
    fun optionalUpdateIsOfferedOncePerDayAndOpensTheMarket() {
        setAppUpdate("optional")
        try {
            // setup() runs create, start, postCreate, resume and visible, which starts the sync
            // that shows the dialog.
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = controller.get()
            AppTest.waitFor("the update dialog") { updateDialog()?.isShowing == true }
            val dialog = updateDialog()!!
            assertEquals("Рекомендуемо обновление приложения", message(dialog))
            // The positive button opens the store through a market: URI; the shadow records the
            // started activity instead of launching it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppTest.idle()
            val market = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, market.action)
            assertEquals("market://details?id=com.velromex", market.data.toString())

            // The record is cleared, so any dialog after the next resume and sync would be new;
            // none must come on the same day.
            ShadowAlertDialog.reset()
            AppTest.resumeAndSync(controller)
            assertNull(updateDialog())
        } finally {
            setAppUpdate("none")
        }
    }

    @Test
    fun requiredUpdateCannotBeDismissedAndComesOnEverySync() {
        setAppUpdate("required")
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = controller.get()
            AppTest.waitFor("the update dialog") { updateDialog()?.isShowing == true }
            val dialog = updateDialog()!!
            assertEquals("Необходимо обновление приложения", message(dialog))
            // A required update cannot be dismissed with Back or by a tap outside.
            assertFalse(shadowOf(dialog).isCancelable)
            ShadowAlertDialog.reset()
            // Unlike the optional case, every resume and sync shows the dialog again.
            controller.pause().resume()
            AppTest.waitFor("the update dialog again") { updateDialog()?.isShowing == true }
            assertEquals("Необходимо обновление приложения", message(updateDialog()!!))

            // no market app: the store's web page
            shadowOf(activity.application).checkActivities(true)
            // With checkActivities(true), an intent starts only if a registered activity resolves
            // it. Here only a browser for https VIEW exists, so the market: intent finds no
            // handler and the https web page is used instead.
            val browser = ComponentName("org.browser", "org.browser.Browser")
            shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
            shadowOf(activity.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("https")
            })
            updateDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppTest.idle()
            assertEquals("https://play.google.com/store/apps/details?id=com.velromex", shadowOf(activity).nextStartedActivity.data.toString())
        } finally {
            setAppUpdate("none")
        }
    }

    /**
     * Found by its tag; null both before it is shown and after it is dismissed.
     */
    private fun permissionDialog(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("REQUEST_NOTIFICATION_PERMISSION") as DialogFragment?

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { AppTest.idle() }

    @Test
    fun notificationPermissionIsAskedOncePerWeekThenSettingsAreOpened() {
        // The first synced launch shows the permission dialog.
        val first = AppTest.startSynced()
        // The message is readable: at least half the screen wide, a few lines.
        val message = permissionDialog(first)!!.requireView().findViewById<TextView>(R.id.textView19)
        // Example: on a decor 1080 px wide, the message must be at least 540 px wide.
        assertTrue(message.width * 2 >= first.window.decorView.width)
        assertTrue(message.lineCount <= 4)
        permissionDialog(first)!!.requireView().findViewById<TextView>(R.id.tvNext).performClick()
        AppTest.idle()
        // On the first ask, tvNext requests POST_NOTIFICATIONS through the system.
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(first).lastRequestedPermission.requestedPermissions)
        assertNull(permissionDialog(first))

        // within 7 days: no dialog
        val second = start()
        assertNull(permissionDialog(second))

        val sp = second.getSharedPreferences("default", Context.MODE_PRIVATE)
        // The time of the last ask is stored as an Int in seconds; 8 × 86 400 = 691 200 seconds,
        // or eight days ago, which is past the seven-day limit. The permission was already
        // requested once, so tvNext now opens the app-details settings instead of asking again.
        sp.edit().putInt("SHARED_PREF_KEY_LAST_TIME_NOTIF_PERMISSION_ASKED", (System.currentTimeMillis() / 1000 - 8 * 86_400).toInt()).commit()
        val third = start()
        permissionDialog(third)!!.requireView().findViewById<TextView>(R.id.tvNext).performClick()
        AppTest.idle()
        val settings = shadowOf(third).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.velromex", settings.data.toString())

        // 0 puts the last ask at the epoch, so the dialog comes back.
        sp.edit().putInt("SHARED_PREF_KEY_LAST_TIME_NOTIF_PERMISSION_ASKED", 0).commit()
        val fourth = start()
        // Clears earlier starts, so the null check below sees only what tvCancel started.
        shadowOf(fourth).clearNextStartedActivities()
        permissionDialog(fourth)!!.requireView().findViewById<TextView>(R.id.tvCancel).performClick()
        AppTest.idle()
        assertNull(permissionDialog(fourth))
        assertNull(shadowOf(fourth).nextStartedActivity)
    }

    /** An install referrer service answering [code], with [referrer] as its referrer. */
    private class FakeReferrerClient(val code: Int, val referrer: String) : InstallReferrerClient() {
        /**
         * Set by endConnection; isReady turns false afterwards, which lets the test check that the
         * listener closed the client.
         */
        var ended = false
        override fun isReady() = !ended
        /**
         * Calls the listener synchronously with the fixed code instead of connecting to a service.
         */
        override fun startConnection(listener: InstallReferrerStateListener) = listener.onInstallReferrerSetupFinished(code)
        override fun endConnection() { ended = true }
        /**
         * The referrer is read from the "install_referrer" key of the details bundle.
         */
        override fun getInstallReferrer() = ReferrerDetails(Bundle().apply { putString("install_referrer", referrer) })
    }

    @Test
    fun installReferrerIsTrackedOnceOnOkAndNotMarkedOtherwise() {
        val activity = AppTest.startSynced()
        val prefs = activity.getPreferences(Context.MODE_PRIVATE)
        // The campaign preferences are where the listener is expected to write the raw referrer
        // string.
        val campaign = activity.getSharedPreferences("com.google.android.gms.analytics.campaign", Context.MODE_PRIVATE)

        val unavailable = FakeReferrerClient(InstallReferrerResponse.SERVICE_UNAVAILABLE, "utm_source=none")
        // On SERVICE_UNAVAILABLE neither the checked flag nor a referrer is stored, so a later
        // launch can try again.
        unavailable.startConnection(InstallReferrerListener(unavailable, activity))
        AppTest.idle()
        assertFalse(prefs.getBoolean("checkedInstallReferrer", false))
        assertNull(campaign.getString("referrer", null))

        val ok = FakeReferrerClient(InstallReferrerResponse.OK, "utm_source=test&utm_medium=cpc")
        // On OK the referrer is stored exactly as given, the flag is set and the connection is
        // ended.
        ok.startConnection(InstallReferrerListener(ok, activity))
        AppTest.idle()
        assertTrue(prefs.getBoolean("checkedInstallReferrer", false))
        assertEquals("utm_source=test&utm_medium=cpc", campaign.getString("referrer", null))
        assertTrue(ok.ended)
    }
}
