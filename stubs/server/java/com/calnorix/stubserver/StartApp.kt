// The start command's launcher (run by stubs/start): Robolectric stands in for the Android device.
// It starts the stub server, points the app's API settings at it, boots the app from its manifest
// as the host would, waits for the first chart, prints the queue and the player line the screen
// shows, and saves a screenshot to target/screenshot.png.
package com.calnorix.stubserver

import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Binder
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calnorix.boxset.soundcloud.SoundCloudApiService
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.data.SongModule
import com.calnorix.wonderfm.ui.components.TrackView
import com.calnorix.wonderfm.ui.trackqueue.WonderFMActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
class StartApp {

    companion object {
        /** One stub server for the whole run, on a free port of this machine. */
        val server: StubServer by lazy { StubServer.start(0) }

        /** Points the app at the stub server and gives MediaPlayer the media info a decoder would. */
        fun host() {
            SongModule.BASE_URL = server.baseUrl()
            SoundCloudApiService.BASE_URL = server.baseUrl()
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180_000, 0) }
            // Robolectric connects bound services with a null binder, which the Facebook SDK's
            // advertising-id lookup cannot take: later binds get a binder that answers nothing, and
            // the ones the application made before this point fail here.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    ComponentName("com.google.android.gms", "AdvertisingIdService"), Binder())
            repeat(50) { runCatching { shadowOf(Looper.getMainLooper()).idle() }; Thread.sleep(20) }
        }

        /** Lets the main looper and the app's background threads run until [done] holds. */
        fun waitFor(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                if (done()) return true
                Thread.sleep(10)
            }
            return done()
        }

        fun splashShowing(activity: WonderFMActivity): Boolean = activity.findViewById(R.id.logoContainer) != null

        fun queue(activity: WonderFMActivity): RecyclerView = activity.findViewById(R.id.trackqueueplayer_trackQueueView) as RecyclerView

        fun rows(activity: WonderFMActivity): List<String> {
            val list = queue(activity)
            return (0 until list.childCount).map { list.getChildAt(it) as TrackView }.map {
                val number = (it.findViewById(R.id.track_position) as TextView)
                "${if (number.visibility == View.VISIBLE) number.text.toString() + ". " else ""}${it.trackTitle} - ${it.artistName}" +
                        if (it.findViewById<View>(R.id.track_fav).visibility == View.VISIBLE) " *" else ""
            }
        }

        fun playerLine(activity: WonderFMActivity): String = listOf(R.id.view_player_title, R.id.view_player_artist,
                R.id.view_player_playPosition, R.id.view_player_duration)
                .joinToString(" | ") { (activity.findViewById(it) as TextView).text }

        fun screenshot(view: View, file: File) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun start() {
        host()
        println("stub server: ${server.baseUrl()}")
        val activity = Robolectric.buildActivity(WonderFMActivity::class.java).setup().get()
        check(waitFor { queue(activity).childCount > 0 && !splashShowing(activity) }) { "the chart did not load" }
        println("queue:")
        rows(activity).forEach { println("  $it") }
        println("player: ${playerLine(activity)}")
        val file = File("target/screenshot.png")
        screenshot(activity.window.decorView.rootView as ViewGroup, file)
        println("screenshot: ${file.absolutePath}")
    }
}
