package com.velromex

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.velromex.model.enums.SyncStatus
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.AppServer
import stubs.server.chat.ChatServer

/** What the tests share: a fresh install against the stand-in servers, and waiting on the main looper. */
object AppTest {
    /** Each test is a new install: the framework's and Repository's process-wide singletons go, the catalogues come again. */
    fun freshInstall() {
        AppServer.start()
        ChatServer.start()
        AppServer.dataChanged()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Repository::class.java.getDeclaredField("db").apply { isAccessible = true }.set(null, null)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            idle()
        }
    }

    /** MainActivity created, started and resumed as the host does, after its first sync (freshInstall comes first). */
    fun startSynced(): MainActivity = startSyncedController().get()

    /** The same, for tests that drive the activity's lifecycle further. */
    fun startSyncedController(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("the first sync") { controller.get().viewModel.syncStatusLiveData.value == SyncStatus.SUCCESS_GOT_ALL }
        return controller
    }

    /** Pauses and resumes the activity as the host does, and waits for the sync that onResume starts to end. */
    fun resumeAndSync(controller: ActivityController<MainActivity>) {
        val requests = AppServer.requests.count { it.startsWith("check-for-updates.php") }
        controller.pause().resume()
        waitFor("the next sync") { AppServer.requests.count { it.startsWith("check-for-updates.php") } > requests }
        waitFor("the sync result") { controller.get().viewModel.syncStatusLiveData.value!!.name.startsWith("SUCCESS") }
    }
}
