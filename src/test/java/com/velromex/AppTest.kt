package com.velromex

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.velromex.model.enums.SyncStatus
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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
    fun startSynced(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the first sync") { activity.viewModel.syncStatusLiveData.value == SyncStatus.SUCCESS_GOT_ALL }
        return activity
    }
}
