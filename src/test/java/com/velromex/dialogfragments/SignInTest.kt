/*
 * Signs in through the login dialog's SMS and Telegram flows against AppServer. Each test starts
 * from a fresh install with a synced MainActivity and clicks the login menu item first. Wrong
 * input must produce the matching toast. A right code must lead to the stored guid matching the
 * one AppServer issued for that phone or Telegram key, and to a check-for-updates request carrying
 * it. It must also bring a successful sync, a "Подтверждено" dialog and the login fragment no
 * longer being added. waitFor and idle pass straight to AppTest.
 */
package com.velromex.dialogfragments

import android.app.AlertDialog
import android.content.Context
import com.velromex.AppTest
import com.velromex.MainActivity
import com.velromex.R
import com.velromex.SHARED_PREFERENCES_DEFAULT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        AppTest.freshInstall()
        activity = AppTest.startSynced()
        shadowOf(activity).clickMenuItem(R.id.miLogin)
        idle()
    }

    private fun idle() = AppTest.idle()

    private fun waitFor(what: String, condition: () -> Boolean) = AppTest.waitFor(what, condition)

    private fun waitForToast(text: String) = waitFor("toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    /** A right code stores the server's guid, syncs with it, says "Подтверждено" and closes both dialogs. */
    private fun assertSignedIn(guidKey: String) {
        // AppServer.guids is keyed by method and identity, as in "sms:380501234567". The wait ends
        // only when the guid in preferences equals the server's.
        waitFor("guid") { AppServer.guids[guidKey] != null && sp().getString("guid", "") == AppServer.guids[guidKey] }
        val guid = AppServer.guids[guidKey]!!
        waitFor("sync with the guid") { AppServer.requests.any { it.startsWith("check-for-updates.php") && it.contains("guid=$guid") } }
        // Its answer is handled before the test ends: a later one would lay out this activity in the next test's setup.
        waitFor("the sync's result") { activity.viewModel.syncStatusLiveData.value!!.name.startsWith("SUCCESS") }
        assertEquals("Подтверждено", shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).title)
        assertFalse(activity.loginFragment!!.isAdded)
    }

    private fun sp() = activity.getSharedPreferences(SHARED_PREFERENCES_DEFAULT, Context.MODE_PRIVATE)

    @Test
    fun smsSignIn() {
        activity.loginFragment!!.binding.llSMS.performClick()
        idle()
        var sms = activity.loginFragment!!.smsDialogFragment!!
        sms.binding.etPhoneNo.setText("12345")
        sms.binding.buSendCode.performClick()
        // Read right after the click without waiting, so "12345" is refused on the spot.
        assertEquals("Неверный номер телефона", ShadowToast.getTextOfLatestToast())

        // A number with a plus reaches the server as typed; the dialog closed before the answer drops it
        // (the tasks run in turn, so that answer is handled before the next dialog's).
        sms.binding.etPhoneNo.setText("+38050123456")
        sms.binding.buSendCode.performClick()
        sms.dismissNow()
        waitFor("the plus number's code") { AppServer.smsCodes["+38050123456"] != null }
        activity.loginFragment!!.binding.llSMS.performClick()
        idle()
        sms = activity.loginFragment!!.smsDialogFragment!!

        // A different number from the one in the dismissed dialog, so its code is kept under its
        // own key in AppServer.smsCodes.
        val phone = "380501234567"
        sms.binding.etPhoneNo.setText(phone)
        sms.binding.buSendCode.performClick()
        // The code field is waited for because it becomes visible only after the send request has
        // been handled.
        waitFor("code field") { sms.etCode.visibility == android.view.View.VISIBLE }

        // A code the server did not issue must be refused with this toast.
        sms.binding.etCode.setText("000000x")
        sms.binding.buConfirm.performClick()
        waitForToast("Sms code is incorrect")

        sms.binding.etCode.setText(AppServer.smsCodes[phone])
        sms.binding.buConfirm.performClick()
        assertSignedIn("sms:$phone")
    }

    @Test
    fun telegramSignIn() {
        activity.loginFragment!!.binding.llTelegram.performClick()
        idle()
        val tg = activity.loginFragment!!.telegramDialogFragment!!
        tg.binding.etLoginCode.setText("000000x")
        tg.binding.buDone.performClick()
        waitForToast("Telegram code is incorrect")

        // Issues a code tied to the "tg-test" key, and assertSignedIn looks up the resulting guid
        // under "tg:tg-test".
        tg.binding.etLoginCode.setText(AppServer.issueTelegramCode("tg-test"))
        tg.binding.buDone.performClick()
        assertSignedIn("tg:tg-test")
    }
}
