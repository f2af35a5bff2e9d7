/*
 * Checks MainActivityViewModel's sync against the local AppServer under Robolectric. The first
 * sync must report SUCCESS_GOT_ALL and leave the bets, tags, teams and FAQ in the view model. It
 * must also store the bets in SaveSettings and in the database, save the four price plans and
 * record a last update time. A second sync with nothing changed must report SUCCESS_GOT_NECESSARY,
 * and one after the server stops must report NO_CONN. Before each test the server is started and
 * Repository's static db field is reset, and sync() starts a sync and pumps the main looper until
 * the status leaves SYNCING.
 */
package com.velromex

import android.app.Application
import android.os.Looper
import com.velromex.model.enums.SyncStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        AppServer.start()
        // Repository keeps one database for the JVM; each Robolectric test has a new app and files.
        Repository::class.java.getDeclaredField("db").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls the condition every 20 ms for up to 10 seconds, failing with the given name once the
     * deadline passes. Each round also moves the main looper's clock on by 20 ms, so posted and
     * delayed main-thread work, such as LiveData updates, gets to run.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun sync(vm: MainActivityViewModel): SyncStatus {
        vm.syncDataWithServer()
        // The first status other than SYNCING ends the wait and is returned as this sync's
        // outcome.
        waitFor("sync end") { vm.syncStatusLiveData.value != SyncStatus.SYNCING }
        return vm.syncStatusLiveData.value!!
    }

    @Test
    fun firstSyncGetsAllAndStoresItAnUnchangedSyncGetsTheNecessaryNoServerIsNoConn() {
        val vm = MainActivityViewModel(app)
        // checkPremiumStatus, the last step of init, reads the stored auto-renew flag (true by default)
        waitFor("view model init") { vm.autoRenewingSub }
        assertEquals(SyncStatus.SUCCESS_GOT_ALL, sync(vm))

        assertTrue(vm.bets.isNotEmpty() && vm.tags.isNotEmpty() && vm.teams.isNotEmpty() && vm.faq.isNotEmpty())
        assertEquals(vm.faq, vm.faqLiveData.value)
        val ss = SaveSettings(app)
        assertEquals(vm.bets, ss.getBets())
        var roomBets = 0
        // The DAO query runs on a separate thread, and join() makes sure the count is set before
        // it is compared.
        thread { roomBets = vm.db.betDao().getAll().size }.join()
        assertEquals(vm.bets.size, roomBets)
        // The stored plans must be exactly the 1, 7, 30 and 100 day ones, in any order, and each
        // must have a price above zero in all five currencies.
        assertEquals(listOf(1, 7, 30, 100), ss.getPrices().map { it.days }.sorted())
        assertTrue(ss.getPrices().all { it.rub > 0 && it.uah > 0 && it.usd > 0 && it.eur > 0 && it.kzt > 0 })
        assertNotEquals(0, ss.getLastTimeDataUpdated())

        // Same view model and unchanged server data, so only the necessary part is expected this
        // time.
        assertEquals(SyncStatus.SUCCESS_GOT_NECESSARY, sync(vm))

        AppServer.stop()
        // With the server stopped, the sync must end with the NO_CONN status rather than fail the
        // test with an exception.
        assertEquals(SyncStatus.NO_CONN, sync(vm))
    }
}
