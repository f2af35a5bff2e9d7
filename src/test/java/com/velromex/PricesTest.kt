/*
 * Robolectric tests of the prices screen, each opened through openPrices after a synced start.
 * They check the old-price table in each of five currencies, and that the chosen currency survives
 * an activity restart. They also cover the access-code entry and its refusal, a stored expired
 * code, and the links and contact rows. currencyTVs is indexed 0 to 4. The button for the chosen
 * currency is disabled, and the others are enabled.
 */
package com.velromex

import android.content.pm.PackageInfo
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velromex.fragments.FaqFragment
import com.velromex.fragments.PricesFragment
import com.velromex.model.enums.SyncStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

@RunWith(RobolectricTestRunner::class)
class PricesTest {
    @Before
    fun setUp() = AppTest.freshInstall()

    private fun openPrices(activity: MainActivity): PricesFragment {
        // Selecting the item switches tabs, and the idle lets the fragment transaction finish
        // before pricesFragment is read.
        activity.bottomNavigationView!!.selectedItemId = R.id.miPrices
        AppTest.idle()
        return activity.pricesFragment as PricesFragment
    }

    /**
     * Old prices in table order: 1, 7, 30 and 100 days. The !! fails the test if a view is
     * missing.
     */
    private fun PricesFragment.oldPrices() = listOf(tv1dayOld, tv7daysOld, tv30daysOld, tv100daysOld).map { it!!.text.toString() }

    @Test
    fun oldPricesFollowTheChosenCurrencyAcrossRestarts() {
        val activity = AppTest.startSynced()
        var prices = openPrices(activity)
        // With store billing off, the old-price table is the one shown.
        assertFalse(activity.viewModel.googlePlayBillingEnabled)
        assertEquals(View.VISIBLE, prices.pricesTableLayoutOld.visibility)
        assertEquals(listOf("13.9 $", "69.9 $", "239.9 $", "649.9 $"), prices.oldPrices())
        assertFalse(prices.currencyTVs[0]!!.isEnabled)
        // The top text must carry exactly one URLSpan. single throws if there are none or more
        // than one.
        val top = prices.tvTopText!!.text as Spanned
        assertTrue(top.toString().startsWith("Доступ к платным ставкам открывается ключом доступа."))
        assertEquals("https://t.me/velromex_support", top.getSpans(0, top.length, URLSpan::class.java).single().url)

        // Clicking a currency disables its own button and enables the one chosen before.
        prices.currencyTVs[2]!!.performClick()
        assertEquals(listOf("1 235 ₽", "6 190 ₽", "21 490 ₽", "58 990 ₽"), prices.oldPrices())
        assertFalse(prices.currencyTVs[2]!!.isEnabled)
        assertTrue(prices.currencyTVs[0]!!.isEnabled)
        prices.currencyTVs[1]!!.performClick()
        assertEquals("12.9 €", prices.tv1dayOld!!.text.toString())
        prices.currencyTVs[3]!!.performClick()
        assertEquals("2 850 ₴", prices.tv7daysOld!!.text.toString())
        prices.currencyTVs[4]!!.performClick()
        assertEquals("119 900 ₸", prices.tv30daysOld!!.text.toString())

        // The activity is finished and a new one is built, so the currency set by the last click
        // must be read back from storage.
        activity.finish()
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // On this second start the sync is expected to end in SUCCESS_GOT_NECESSARY, not
        // SUCCESS_GOT_ALL.
        AppTest.waitFor("the sync after the restart") { again.viewModel.syncStatusLiveData.value == SyncStatus.SUCCESS_GOT_NECESSARY }
        prices = openPrices(again)
        assertEquals("319 900 ₸", prices.tv100daysOld!!.text.toString())
        assertFalse(prices.currencyTVs[4]!!.isEnabled)
    }

    @Test
    fun premiumCodeIsSentAndTheRefusalShown() {
        val prices = openPrices(AppTest.startSynced())
        // With the code field empty, a prompt toast is shown. Only the entered code is later
        // checked on the server side.
        prices.tvSend!!.performClick()
        assertEquals("Введите ключ доступа", ShadowToast.getTextOfLatestToast())

        prices.etCode!!.setText("abc123")
        prices.tvSend!!.performClick()
        // The server's refusal text is shown as a toast as it comes.
        AppTest.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "code is invalid" }
        assertTrue(AppServer.requests.any { it.startsWith("activate-premium.php") && it.contains("code=abc123") })
        // After a refusal no guid is stored, and the code entry layout stays visible.
        assertEquals("", SaveSettings.guid)
        assertEquals(View.VISIBLE, prices.clEnterCode!!.visibility)
    }

    @Test
    fun storedExpiredCodeOpensThePremiumLayout() {
        val activity = AppTest.startSynced()
        // The saved expiry date is in the past, so the screen shows the lock icon and the expired
        // text. The entered code is shown upper-cased.
        SaveSettings(activity).savePremiumInfo("guid-1", "abc123", "2020-01-01")
        try {
            val prices = openPrices(activity)
            assertEquals("ABC123", prices.tvCode!!.text.toString())
            assertEquals(R.drawable.ic_lock, shadowOf(prices.ivLock!!.drawable).createdFromResId)
            assertEquals("Срок действия кода истек", prices.tvActivated!!.text.toString())
        } finally {
            // The premium info is cleared so later tests start without a code.
            SaveSettings(activity).savePremiumInfo("", "", "")
        }
    }

    @Test
    fun answersRequisitesAndContactRowsLeadOn() {
        val activity = AppTest.startSynced()
        val prices = openPrices(activity)
        prices.tvAnswers!!.performClick()
        AppTest.idle()
        assertTrue(activity.faqFragment!!.isVisible)
        // The FAQ screen is marked as opened from prices, and back returns to prices.
        assertTrue((activity.faqFragment as FaqFragment).cameFromPrices)
        activity.onBackPressed()
        AppTest.idle()
        assertTrue(prices.isVisible)

        val shadow = shadowOf(activity)
        prices.flRequisites!!.performClick()
        assertEquals("http://tips-site.example/#pay", shadow.nextStartedActivity.dataString)
        // The messenger package is installed before the tap, so the intent is aimed at it.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "org.telegram.messenger" })
        prices.view!!.findViewById<TextView>(R.id.tvTelegram).performClick()
        assertEquals("org.telegram.messenger", shadow.nextStartedActivity.`package`)
        prices.view!!.findViewById<ImageView>(R.id.ivViber).performClick()
        assertTrue(shadow.nextStartedActivity.dataString!!.startsWith("viber://chat?number="))
        prices.view!!.findViewById<TextView>(R.id.tvWhatsApp).performClick()
        assertTrue(shadow.nextStartedActivity.dataString!!.startsWith("https://wa.me/"))
        prices.view!!.findViewById<TextView>(R.id.tvChat).performClick()
        AppTest.idle()
        assertTrue(activity.chatFragment!!.isVisible)
    }

    @Test
    fun chatRowHidesWhenChatIsOff() {
        // Turning chat off on the server hides the chat row on this screen as well.
        AppServer.data.getAsJsonObject("chat").addProperty("enabled", false)
        try {
            val prices = openPrices(AppTest.startSynced())
            assertEquals(View.GONE, prices.view!!.findViewById<View>(R.id.llChat).visibility)
        } finally {
            AppServer.data.getAsJsonObject("chat").addProperty("enabled", true)
        }
    }
}
