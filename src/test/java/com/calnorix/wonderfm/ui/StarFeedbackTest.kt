/*
 * Builds the chart activity from StarJobsTest, takes the presenter of the TrackQueuePlayerView
 * that is first in contentHolder, and records each FeedbackEvent on its bus as a type and message
 * pair. FavoriteObserver, NearbyResultFlow and EmptyStarsCheck are then fed directly. Each result
 * is checked against those pairs or against what the returned observable emits.
 */
package com.calnorix.wonderfm.ui

import android.view.ViewGroup
import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.StarJobsTest
import com.calnorix.wonderfm.domain.FeedbackEvent
import com.calnorix.wonderfm.domain.Playlist
import com.calnorix.wonderfm.ui.trackqueue.TrackQueuePlayerView
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException
import java.io.IOException

/** The presenter's star and nearby handlers, on the app's own presenter. */
@RunWith(RobolectricTestRunner::class)
class StarFeedbackTest {

    @Test
    fun favoriteObserverSaysWhatHappenedAndNearbyResultsLoadFailOrDoNothing() {
        val activity = StarJobsTest.chart().get()
        val presenter = ((activity.findViewById(R.id.contentHolder) as ViewGroup).getChildAt(0) as TrackQueuePlayerView).interactionListener
        val messages = mutableListOf<Pair<FeedbackEvent.Type, String>>()
        presenter.bus.toObserverable().subscribe { (it as FeedbackEvent).let { e -> messages += e.type to e.msg } }

        val observer = FavoriteObserver(presenter, 0, presenter.get(0))
        // One observer gets a success and then three failures. Status 429 gets its own rate-limit
        // message, while a 500 and an IOException share the generic one that names the track.
        observer.onNext("250000101")
        observer.onError(HttpException(Response.error<Any>(429, ResponseBody.create(null, "{}"))))
        observer.onError(HttpException(Response.error<Any>(500, ResponseBody.create(null, "{}"))))
        observer.onError(IOException("offline"))
        assertEquals(listOf(FeedbackEvent.Type.NEUTRAL to "Paper Moons unstarred", FeedbackEvent.Type.ERROR to "SoundCloud rate limit exceeded",
                FeedbackEvent.Type.ERROR to "Unable to star Paper Moons", FeedbackEvent.Type.ERROR to "Unable to star Paper Moons"), messages)

        val flow = NearbyResultFlow(presenter)
        // A cancelled search completes with no items. An Error result comes back as the very same
        // throwable, not a wrapper.
        assertTrue(flow.call(NearbyResult.UserCancelled).toList().toBlocking().single().isEmpty())
        val error = NearbyResult.Error("Nearby is unavailable")
        assertSame(error, flow.call(error).materialize().toBlocking().single().throwable)
        messages.clear()
        var failure: Throwable? = null
        // The error may arrive after subscribe returns, so the test waits for the callback to
        // store it before reading the message. The loading event is expected to have been posted
        // by then.
        flow.call(NearbyResult.Success("nobody")).subscribe({}, { failure = it })
        assertTrue(StartApp.waitFor { failure != null })
        assertEquals("No stars received, tell your friend to star some tracks!", failure!!.message)
        assertEquals(listOf(FeedbackEvent.Type.SUCCESS to "Loading nobody's stars"), messages)

        val stars = Playlist("x's stars", presenter.playerManager.playlistCache.get().songs)
        // A playlist with songs passes EmptyStarsCheck as the same instance; the cached chart's
        // songs fill it.
        assertSame(stars, EmptyStarsCheck.call(stars).toBlocking().single())
    }
}
