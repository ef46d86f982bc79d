/*
 * Starts the app with nothing listening on the chart's port, so the first load fails and a
 * snackbar offers Retry. A StubServer is then started on that same port, so Retry succeeds. The
 * computation scheduler is swapped for a TestScheduler, and the splash's exit is held until the
 * test advances that clock. The second test adds a deep link and checks that it survives two
 * failed loads.
 */
package com.calnorix.wonderfm.play

import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.calnorix.stubserver.StartApp
import com.calnorix.stubserver.StubServer
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.data.SongModule
import com.calnorix.wonderfm.ui.components.TrackQueueAdapter
import com.calnorix.wonderfm.ui.components.TrackQueueView
import com.calnorix.wonderfm.ui.components.TrackView
import com.calnorix.wonderfm.ui.trackqueue.WonderFMActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

/** The splash covers the screen while the chart loads; a failed load offers Retry. */
@RunWith(RobolectricTestRunner::class)
class StartJobTest {

    /**
     * Virtual time for Rx's computation scheduler once the hook is installed. idleUntil triggers
     * its due actions on every poll.
     */
    private val clock = TestScheduler()
    /**
     * The server started partway through a test; tearDown stops it if it was started.
     */
    private var upLater: StubServer? = null

    @After
    fun tearDown() {
        // Puts the real schedulers back so the hook doesn't leak into later tests.
        RxJavaHooks.reset()
        upLater?.stop()
    }

    /**
     * Null while no snackbar is showing.
     */
    private fun snack(activity: WonderFMActivity, id: Int) = activity.findViewById(id) as TextView?

    private fun idleUntil(done: () -> Boolean) = StartApp.waitFor { clock.triggerActions(); done() }

    @Test
    fun serverDownOffersRetryAndRetryLoadsTheChartBehindTheSplash() {
        StartApp.host()
        RxJavaHooks.setOnComputationScheduler { clock }
        // Binds port 0 to get a free port, then closes the socket. Nothing listens there until
        // StubServer starts on it.
        val port = ServerSocket(0).use { it.localPort }
        SongModule.BASE_URL = "http://localhost:$port/"
        val activity = Robolectric.buildActivity(WonderFMActivity::class.java).setup().get()
        assertTrue(idleUntil { snack(activity, R.id.snackbar_text) != null })
        assertEquals("Unable to fetch chart, check your connection and try again.",
                snack(activity, R.id.snackbar_text)!!.text.toString())
        // The splash still covers the screen after the failure.
        assertTrue(StartApp.splashShowing(activity))

        upLater = StubServer.start(port)
        val retry = snack(activity, R.id.snackbar_action)!!
        assertEquals("Retry", retry.text.toString())
        retry.performClick()
        assertTrue(idleUntil { StartApp.queue(activity).childCount > 0 })
        // Rows are in, but the splash stays until the virtual clock moves one second.
        assertTrue(StartApp.splashShowing(activity))
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        assertTrue(idleUntil { !StartApp.splashShowing(activity) })
        // Rows read "<position>. <title> - <artist>". The player line shows the first song at 0:00
        // before anything plays.
        assertEquals("1. Paper Moons - Kestrel Lane", StartApp.rows(activity).first())
        assertTrue(StartApp.playerLine(activity).startsWith("Paper Moons | Kestrel Lane | 0:00"))
        val photo = (StartApp.queue(activity).getChildAt(0) as TrackView).photoView
        // Looks through a TransitionDrawable to its second layer, where the loaded image sits, and
        // otherwise uses the drawable itself.
        fun photoShown() = ((photo.drawable as? TransitionDrawable)?.getDrawable(1) ?: photo.drawable)?.current is GlideBitmapDrawable
        assertTrue(idleUntil { photoShown() })
        // recycled and bound again to the same artist, the tile loads the photo again
        val list = StartApp.queue(activity)
        val holder = list.getChildViewHolder(list.getChildAt(0)) as TrackQueueAdapter.ViewHolder
        (list.adapter as TrackQueueAdapter).run { onViewRecycled(holder); onBindViewHolder(holder, 0) }
        assertTrue(idleUntil { photoShown() })
    }

    @Test
    fun retryAfterAnotherFailureStillOpensTheLinkedTrack() {
        StartApp.host()
        val port = ServerSocket(0).use { it.localPort }
        SongModule.BASE_URL = "http://localhost:$port/"
        // A link to track 250000103, which should open as Glass Harbour at row 2 once the chart
        // loads.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/track/250000103"))
        val activity = Robolectric.buildActivity(WonderFMActivity::class.java, link).setup().get()
        assertTrue(idleUntil { snack(activity, R.id.snackbar_action) != null })
        val first = snack(activity, R.id.snackbar_action)!!
        first.performClick()
        // A new action view, not the first one, means the first retry also failed and a fresh
        // snackbar was shown.
        assertTrue(idleUntil { snack(activity, R.id.snackbar_action).let { it != null && it !== first } })

        upLater = StubServer.start(port)
        snack(activity, R.id.snackbar_action)!!.performClick()
        assertTrue(idleUntil { StartApp.playerLine(activity).startsWith("Glass Harbour | Mira Solenne") &&
                (StartApp.queue(activity) as TrackQueueView).selected == 2 })
    }
}
