/*
 * Tests the player library apart from the app's UI. Each test gets a SoundCloudStream player over
 * a three-track ListPlayerDataSource. Shadow MediaPlayers report a 60 s track and prepare without
 * delay, so one looper idle finishes an asynchronous prepare. Player events go to the events list
 * as (event, data) pairs, and created records each shadow so completion and error callbacks can be
 * fired by track id.
 */
package com.calnorix.wonderfm.play

import android.app.Application
import android.os.Looper
import com.calnorix.boxset.MediaPlayer
import com.calnorix.boxset.Player
import com.calnorix.boxset.Player.Event.*
import com.calnorix.boxset.Player.State.*
import com.calnorix.boxset.Track
import com.calnorix.boxset.TrackImpl
import com.calnorix.boxset.impl.ListPlayerDataSource
import com.calnorix.boxset.impl.MediaPlayerImpl
import com.calnorix.boxset.soundcloud.SoundCloudStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException

/** The player library under the app: the queue's bounds, PlayerImpl, MediaPlayerImpl and the factory's cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackRulesTest {

    private val tracks = listOf("1", "2", "3").map(::TrackImpl)
    private val source = ListPlayerDataSource().apply { trackList = tracks }
    private val created = mutableListOf<ShadowMediaPlayer>()
    private val events = mutableListOf<Pair<Player.Event, Any>>()
    private lateinit var player: Player

    @Before
    fun setUp() {
        // Duration 60 000 ms and preparation delay 0 for every data source.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> created += shadow }
        // The client id "id" goes into every stream URL, which media() matches on. Only the event
        // callback is recorded.
        player = SoundCloudStream(RuntimeEnvironment.getApplication(), "id").player(source, { _, _ -> }, { _, e, d -> events += e to d })
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The newest player whose URL is this track's stream with client_id=id; last throws if none
     * exists.
     */
    private fun media(id: String) = created.last { it.sourceUri.toString().contains("/tracks/$id/stream?client_id=id") }

    @Test
    fun queueBoundsGiveEmptyTracksAndANewListStartsOver() {
        val list = ListPlayerDataSource().apply { trackList = tracks }
        // peekNext returns the first track without moving, since nextTrack then still starts at
        // tracks[0].
        assertEquals(tracks[0], list.peekNext())
        assertEquals(listOf(tracks[0], tracks[1], tracks[2]), List(3) { list.nextTrack() })
        // Going past the end gives Track.EMPTY. previousTrack then returns the last track, not the
        // one before it.
        assertSame(Track.EMPTY, list.nextTrack())
        assertEquals(tracks[2], list.previousTrack())
        // Going back from index 0 gives Track.EMPTY and leaves the index at -1. An index out of
        // range, such as 7, also gives EMPTY.
        assertSame(Track.EMPTY, list.trackAtIndex(0).let { list.previousTrack() })
        assertEquals(-1, list.index)
        assertSame(Track.EMPTY, list.trackAtIndex(7))
        // Setting a new list starts over: the first nextTrack returns the head of the reversed
        // list.
        list.trackList = tracks.reversed()
        assertEquals(tracks[2], list.nextTrack())
    }

    @Test
    fun playerWalksTheQueueThroughTheMediaPlayersStates() {
        player.play()
        assertEquals(PLAYING, player.state)
        // play() reports TRACK_CHANGED with the track and its index, then TRACK_STARTED.
        assertEquals(listOf(TRACK_CHANGED to (tracks[0] to 0), TRACK_STARTED to tracks[0]), events.take(2))
        player.toggle()
        assertEquals(PAUSED, player.state)
        assertTrue(!media("1").isReallyPlaying)
        player.toggle()
        assertTrue(media("1").isReallyPlaying)

        idle()
        // Completion reports TRACK_FINISHED for track 1, then a change to track 2 at index 1.
        media("1").invokeCompletionListener()
        assertTrue(events.contains(TRACK_FINISHED to tracks[0]))
        assertEquals(TRACK_CHANGED to (tracks[1] to 1), events.last { it.first == TRACK_CHANGED })
        idle()
        // An error is reported last as TRACK_ERROR, and the player state stays PLAYING.
        media("2").invokeErrorListener(1, 0)
        assertEquals(TRACK_ERROR to tracks[1], events.last())
        assertEquals(PLAYING, player.state)

        // Two steps forward run past the end of the three-track queue, leaving IDLE with position
        // NONE. previous then comes back to track 3, as in the queue test.
        player.next()
        player.next()
        assertEquals(IDLE, player.state)
        assertEquals(MediaPlayer.NONE, player.position)
        player.previous()
        idle()
        assertTrue(media("3").isReallyPlaying)
        // Stopping releases every player made in the test, the prepared ones included.
        player.stop()
        assertEquals(STOPPED, player.state)
        assertTrue(created.all { it.state == ShadowMediaPlayer.State.END })
    }

    @Test
    fun theNextTrackStaysPreparedAfterPreviousAndEveryPlayerIsReleasedOnStop() {
        player.play(1)
        idle()
        player.previous()
        idle()
        player.next()
        idle()
        assertTrue(media("2").isReallyPlaying)
        // Track 2 got exactly two players across play(1), previous and next, so stepping forward
        // did not create a third.
        assertEquals(2, created.count { it.sourceUri.toString().contains("/tracks/2/") })
        player.stop()
        assertTrue(created.all { it.state == ShadowMediaPlayer.State.END })
    }

    @Test
    fun eachPlayerOfAStreamPreparesItsOwnNextTrack() {
        val stream = SoundCloudStream(RuntimeEnvironment.getApplication(), "id")
        val first = stream.player(ListPlayerDataSource().apply { trackList = tracks }, { _, _ -> }, { _, _, _ -> })
        // A second player of the same stream, with its own one-track queue, must not replace the
        // first player's prepared next track.
        stream.player(ListPlayerDataSource().apply { trackList = listOf(TrackImpl("9")) }, { _, _ -> }, { _, _, _ -> })
        first.play()
        idle()
        assertTrue(media("2").isPrepared)
    }

    @Test
    fun mediaPlayerImplGuardsItsStates() {
        val states = mutableListOf<MediaPlayer.State>()
        // Records each state the wrapper reports; the error callback is ignored.
        fun impl(url: String) = MediaPlayerImpl(RuntimeEnvironment.getApplication(), tracks[0], url, { _, s -> states += s }, { _, _, _ -> })
        val mp = impl("http://host/a")
        // start and pause before prepare change nothing. A second prepare while PREPARING is
        // ignored too, so only INITIALIZED and PREPARING are reported.
        mp.start()
        mp.pause()
        mp.prepare()
        mp.prepare()
        assertEquals(listOf(MediaPlayer.State.INITIALIZED, MediaPlayer.State.PREPARING), states)
        // Idling completes the prepare. A prepare after PAUSED reports PREPARED again.
        idle()
        mp.start()
        mp.pause()
        mp.prepare()
        assertEquals(listOf(MediaPlayer.State.PREPARED, MediaPlayer.State.STARTED, MediaPlayer.State.PAUSED, MediaPlayer.State.PREPARED), states.drop(2))
        mp.release()
        assertEquals(MediaPlayer.State.END, mp.state)

        states.clear()
        // Seeking before any prepare puts the player in ERROR.
        impl("http://host/b").seek(10)
        assertEquals(listOf(MediaPlayer.State.INITIALIZED, MediaPlayer.State.ERROR), states)
        states.clear()
        // The shadow throws IOException when this URL is set as the source, so ERROR is reported
        // there and again on the prepare that follows.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://host/c"), IOException("unreachable"))
        impl("http://host/c").prepare()
        assertEquals(listOf(MediaPlayer.State.ERROR, MediaPlayer.State.ERROR), states)
    }
}
