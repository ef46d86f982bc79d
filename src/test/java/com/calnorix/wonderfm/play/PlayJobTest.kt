/*
 * Runs the whole app against the stub server and plays tracks end to end through Robolectric's
 * shadow MediaPlayers. Every player the app creates is recorded, so the test can look up the one
 * for a track id and fire its completion or error callbacks. Each check polls StartApp.waitFor
 * until the player line, the toggle icon, the queue selection and the media player's own state all
 * agree. Later steps depend on earlier ones: the queue position and the paused state carry over
 * from step to step.
 */
package com.calnorix.wonderfm.play

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import com.calnorix.stubserver.StartApp
import com.calnorix.widgets.SquareImageButton
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.domain.PlayerManager
import com.calnorix.wonderfm.ui.components.PlayerView
import com.calnorix.wonderfm.ui.components.TrackQueueView
import com.calnorix.wonderfm.ui.trackqueue.WonderFMActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** A tapped track plays through MediaPlayer; the player's buttons, completion, errors and audio focus drive it. */
@RunWith(RobolectricTestRunner::class)
class PlayJobTest {

    /**
     * Every shadow player in creation order. A track can get more than one player over the test.
     */
    private val created = mutableListOf<ShadowMediaPlayer>()

    /**
     * Takes the newest player streaming that track id; last throws if no player was ever made for
     * it.
     */
    private fun media(trackId: String) = created.last { it.sourceUri.toString().contains("/tracks/$trackId/stream") }

    @Test
    fun tapPlaysAndThePlayerControlsPlayback() {
        StartApp.host()
        // Records each player as the app creates it, so the test can reach players it never
        // constructed.
        ShadowMediaPlayer.setCreateListener { _, shadow -> created += shadow }
        val activity = Robolectric.buildActivity(WonderFMActivity::class.java).setup().get()
        // Waits for more than three queue rows and for the splash to go, before any row is tapped.
        assertTrue(StartApp.waitFor { StartApp.queue(activity).childCount > 3 && !StartApp.splashShowing(activity) })
        val toggle = activity.findViewById(R.id.view_player_button_toggle) as ImageButton
        fun pauseIcon() = shadowOf(toggle.drawable).createdFromResId == R.drawable.ic_pause_circle_outline_white_48dp
        // A track counts as playing only when the player line starts with its title, its media
        // player is really playing, the toggle shows the pause icon and the queue has that row
        // selected.
        fun playing(title: String, trackId: String, row: Int) = StartApp.waitFor {
            StartApp.playerLine(activity).startsWith(title) && media(trackId).isReallyPlaying && pauseIcon() &&
                    (StartApp.queue(activity) as TrackQueueView).selected == row
        }
        fun click(id: Int) = activity.findViewById(id).performClick()

        // Row 1 is track 250000102. Track 250000103 is already prepared while it plays.
        StartApp.queue(activity).getChildAt(1).performClick()
        assertTrue(playing("Orchard Lights | The Paper Orchards", "250000102", 1))
        assertTrue(media("250000103").isPrepared)
        // Three seconds of looper time move the clock. The line reads title | artist | elapsed |
        // remaining, so 0:03 with 3:04 left means the track runs 187 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("Orchard Lights | The Paper Orchards | 0:03 | 3:04", StartApp.playerLine(activity))

        click(R.id.view_player_button_toggle)
        assertTrue(StartApp.waitFor { !pauseIcon() && !media("250000102").isReallyPlaying })
        click(R.id.view_player_button_toggle)
        assertTrue(playing("Orchard Lights", "250000102", 1))
        click(R.id.view_player_button_next)
        assertTrue(playing("Glass Harbour | Mira Solenne", "250000103", 2))
        click(R.id.view_player_button_prev)
        assertTrue(playing("Orchard Lights", "250000102", 1))

        // Measured with an exact width of 50 and at most 200 for height, the button comes out
        // 50×50: its height follows its width.
        val exact = View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY)
        val square = SquareImageButton(activity).apply { measure(exact, View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST)) }
        assertEquals(50 to 50, square.measuredWidth to square.measuredHeight)
        val ring = activity.findViewById(R.id.view_player_circular_progress)
        // A point near the right edge at mid-height lies a quarter turn round the ring. A quarter
        // of 187 s is 46.75 s, which fits 0:46 elapsed, 2:21 (141 s) remaining and a position of
        // 46 000 to 47 000 ms.
        val x = ring.width - 4f
        val y = ring.height / 2f
        val now = SystemClock.uptimeMillis()
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        assertTrue(StartApp.waitFor { StartApp.playerLine(activity).endsWith("| 0:46 | 2:21") })
        assertTrue(media("250000102").currentPositionRaw in 46_000..47_000)

        // Completion moves to the next row. An error on that track skips to 250000104 at row 3
        // instead of stopping.
        media("250000102").invokeCompletionListener()
        assertTrue(playing("Glass Harbour", "250000103", 2))
        media("250000103").invokeErrorListener(1, 0)
        assertTrue(playing("Salt in the Wires | Hollow Coast", "250000104", 3))

        val audio = shadowOf(activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        // The listener passed with the last focus request; calling it stands in for the system
        // changing focus.
        val focus = audio.lastAudioFocusRequest.listener
        // A transient loss that may duck halves the volume to 0.5. A full loss pauses, and a gain
        // resumes at volume 1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        assertEquals(0.5f, media("250000104").leftVolume)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertTrue(StartApp.waitFor { !pauseIcon() && !media("250000104").isReallyPlaying })
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertTrue(playing("Salt in the Wires", "250000104", 3))
        assertEquals(1f, media("250000104").leftVolume)
        // The becoming-noisy broadcast pauses playback just as the toggle does.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        assertTrue(StartApp.waitFor { !pauseIcon() && !media("250000104").isReallyPlaying })

        // a new queue while paused stops the player, which gives the focus up
        click(R.id.navFab_wonder)
        assertTrue(StartApp.waitFor { audio.lastAbandonedAudioFocusListener === focus })
        assertTrue(StartApp.waitFor { media("250000104").state == ShadowMediaPlayer.State.END })
        // a stop while buffering ends the spinning ring
        val player = activity.findViewById(R.id.trackqueueplayer_player) as PlayerView
        // Going from BUFFERING straight to STOPPED must still clear the loading flag.
        player.playState = PlayerManager.PlayState.BUFFERING
        player.playState = PlayerManager.PlayState.STOPPED
        assertFalse(player.loading)
    }
}
