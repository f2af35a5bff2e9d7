// The start command's launcher: Robolectric stands in for the Android host. It starts the stand-in servers,
// runs MainActivity as the host would (create, start, resume), lets the first sync finish, prints what the
// screen shows and saves a screenshot to target/screenshot.png.
package stubs.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velromex.MainActivity
import com.velromex.R
import com.velromex.model.enums.SyncStatus
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import stubs.server.chat.ChatServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class Start {
    @Test
    fun run() {
        AppServer.start()
        ChatServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline &&
            activity.viewModel.syncStatusLiveData.value !in listOf(SyncStatus.SUCCESS_GOT_ALL, SyncStatus.SUCCESS_GOT_NECESSARY, SyncStatus.NO_CONN)) {
            // Unlike a device's, Robolectric's main looper only runs when it is idled here, so the
            // loop drives it in 100 ms steps until the sync ends or 20 seconds pass.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        println("sync: ${activity.viewModel.syncStatusLiveData.value}")
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        println("bottom navigation: " + (0 until nav.menu.size()).joinToString(" | ") { nav.menu.getItem(it).title.toString() })
        println("screen:")
        printTexts(activity.findViewById(R.id.flContainer), "  ")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screenshot.png (${root.width}x${root.height})")
    }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(indent + view.text.toString().replace("\n", " "))
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            AppServer.stop()
            ChatServer.stop()
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
