/*
 * App-level tests of the song menus and track links against the stub server. One test plays the
 * chart and opens "More like this" from a row and from the player. It checks that Back steps
 * through earlier queues, that the toolbar navigation returns to the chart, and that Back on the
 * chart finishes the screen. Another starts from track links: one already in the queue plays, and
 * another loads songs like it. The last checks the Spotify and SoundCloud links from a song menu.
 */
package com.calnorix.wonderfm.jobs

import android.content.Intent
import android.net.Uri
import android.view.View
import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.domain.PlayerManager.PlayState
import com.calnorix.wonderfm.injector
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SongMenuJobTest {

    @Test
    fun songMenuLoadsMoreLikeThisAndBackReturns() {
        val activity = boot()
        val player = injector(activity).playerManager()
        // The chart rows are kept to compare against after returning.
        val chart = StartApp.rows(activity)
        StartApp.queue(activity).getChildAt(0).performClick()
        assertTrue(StartApp.waitFor(T) { player.playState == PlayState.PLAYING })
        // the menu of the second row: a sheet titled with its song and artist
        val sheet = openMenu(StartApp.queue(activity).getChildAt(1).findViewById(R.id.track_menu))
        assertTrue(find(sheet, "Orchard Lights by The Paper Orchards") != null)
        click(sheet, "More like this")
        // The new queue begins with the song whose menu was used.
        assertTrue(StartApp.waitFor(T) { StartApp.rows(activity).firstOrNull() == "Orchard Lights - The Paper Orchards" })
        assertEquals("more like this", title(activity))
        assertTrue(StartApp.rows(activity).none { it[0].isDigit() })
        // Playback follows the new queue's first song.
        assertTrue(StartApp.waitFor(T) { player.currentSong?.title == "Orchard Lights" })
        // play the second row, then the player's menu: a queue that starts with the playing song
        StartApp.queue(activity).getChildAt(1).performClick()
        assertTrue(StartApp.waitFor(T) { player.currentSong?.title == "Second Summer" })
        click(openMenu(activity.findViewById(R.id.view_player_button_menu)), "More like this")
        assertTrue(StartApp.waitFor(T) { StartApp.rows(activity).first() == "Second Summer - The Paper Orchards" })
        // The playing song heads the new queue at index 0 and keeps playing.
        assertEquals(PlayState.PLAYING to 0, player.playState to player.currentIndex)
        val moreLike = StartApp.rows(activity)
        // Back restores the previous queue, the first "more like this" list, whose first song is
        // checked below.
        activity.onBackPressed()
        assertTrue(StartApp.waitFor(T) { StartApp.rows(activity) != moreLike })
        assertEquals("Orchard Lights - The Paper Orchards", StartApp.rows(activity).first())
        // the back arrow clears the history and returns to the chart; Back on it leaves the screen
        up(activity)
        assertTrue(StartApp.waitFor(T) { StartApp.rows(activity) == chart })
        assertFalse(activity.isFinishing)
        // Back with no history left finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appLinkPlaysTheQueuedTrackElseLoadsSongsLikeIt() {
        // This link is for a track the player finds and plays.
        val controller = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/track/250000103")))
        val player = injector(controller.get()).playerManager()
        assertTrue(StartApp.waitFor(T) { player.currentSong?.title == "Glass Harbour" && player.playState == PlayState.PLAYING })
        // newIntent hands a second link to the running activity. That track gets a "more like
        // this" queue headed by it, which then plays.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/track/250000113")))
        assertTrue(StartApp.waitFor(T) { StartApp.rows(controller.get()).firstOrNull() == "Tidal Memory - Low Tide Choir" })
        assertEquals("more like this", title(controller.get()))
        assertTrue(StartApp.waitFor(T) { player.currentSong?.title == "Tidal Memory" })
    }

    @Test
    fun openInSpotifyAndOnSoundCloud() {
        val activity = boot()
        val app = shadowOf(activity.application)
        val menu = StartApp.queue(activity).getChildAt(0).findViewById<View>(R.id.track_menu)
        click(openMenu(menu), "Find on Spotify")
        assertEquals("spotify:search:Kestrel Lane", app.nextStartedActivity.dataString)
        click(openMenu(menu), "Open on SoundCloud")
        assertEquals("https://soundcloud.com/kestrellane/paper-moons", app.nextStartedActivity.dataString)
    }
}
