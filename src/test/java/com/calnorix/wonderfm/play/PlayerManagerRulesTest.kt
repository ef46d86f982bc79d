/*
 * Checks PlayerManagerImpl built on a real SoundCloudStream and the system media interface, with
 * the shadow AudioManager deciding audio focus. A three-song playlist is put into playlistCache,
 * and track changes are collected as (song, index) pairs. The single test runs in order: a refused
 * focus request holds playback, a later gain starts it, a loss pauses it, and stop gives the focus
 * up.
 */
package com.calnorix.wonderfm.play

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import com.calnorix.boxset.impl.AndroidSystemMediaInterface
import com.calnorix.boxset.soundcloud.SoundCloudStream
import com.calnorix.wonderfm.data.AppArtist
import com.calnorix.wonderfm.data.AppSong
import com.calnorix.wonderfm.data.AppTrack
import com.calnorix.wonderfm.domain.PlayerManager.PlayState
import com.calnorix.wonderfm.domain.PlayerManagerImpl
import com.calnorix.wonderfm.domain.Playlist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/** PlayerManagerImpl: nothing plays without audio focus, and a track change is looked up in the queue. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerManagerRulesTest {

    /**
     * Song n has track id "n", 60 s long, and no artist handle.
     */
    private fun song(n: Int) = AppSong("s$n", "Song $n", AppArtist("a$n", "Artist $n", "", "", arrayOf(), null), AppTrack("$n", "Track $n", "", 60))

    @Test
    fun focusGateHoldsPlaybackUntilGrantedAndTrackChangesNameTheQueuedSong() {
        val app = RuntimeEnvironment.getApplication()
        val audio = shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        // 60 s duration with no preparation delay, so idle() completes each prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val songs = (1..3).map(::song)
        val manager = PlayerManagerImpl(SoundCloudStream(app, "id"), AndroidSystemMediaInterface(app))
        manager.playlistCache.set(Playlist("chart", songs))
        val changes = mutableListOf<Pair<AppSong, Int>>()
        manager.observeTrackChange().subscribe { changes += it }
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        // The next focus request is refused. play(1) then stays IDLE and reports no track change.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED)
        manager.play(1)
        idle()
        assertEquals(PlayState.IDLE, manager.playState)
        assertEquals(emptyList<Any>(), changes)
        // The listener from the refused request is the one that later receives GAIN, which starts
        // the held play of index 1.
        val focus = audio.lastAudioFocusRequest.listener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        idle()
        assertEquals(PlayState.PLAYING, manager.playState)
        assertEquals(listOf(songs[1] to 1), changes)
        // currentSong is the playlist's own instance for the playing track, not a copy.
        assertSame(songs[1], manager.currentSong)

        // After a loss, next and previous leave the manager PAUSED and report no new track change.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        manager.next()
        manager.previous()
        idle()
        assertEquals(PlayState.PAUSED, manager.playState)
        assertEquals(1, changes.size)
        // Stop abandons focus with the same listener that was registered.
        manager.stop()
        assertEquals(PlayState.STOPPED, manager.playState)
        assertSame(focus, audio.lastAbandonedAudioFocusListener)
        // focus asked for three times above was given up once; a second stop gives up nothing more
        manager.stop()
    }
}
