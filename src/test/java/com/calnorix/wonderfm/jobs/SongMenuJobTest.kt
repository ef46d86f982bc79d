package com.calnorix.wonderfm.jobs

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.domain.PlayerManager.PlayState
import com.calnorix.wonderfm.injector
import com.calnorix.wonderfm.ui.trackqueue.WonderFMActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SongMenuJobTest {

    @Test
    fun songMenuLoadsMoreLikeThisAndBackReturns() {
        val activity = boot()
        val player = injector(activity).playerManager()
        val chart = StartApp.rows(activity)
        StartApp.queue(activity).getChildAt(0).performClick()
        assertTrue(StartApp.waitFor(T) { player.playState == PlayState.PLAYING })
        // the menu of the second row: a sheet titled with its song and artist
        val sheet = openMenu(activity, StartApp.queue(activity).getChildAt(1).findViewById(R.id.track_menu))
        assertEquals("Orchard Lights by The Paper Orchards", texts(sheet).first())
        click(sheet, "More like this")
        assertTrue(StartApp.waitFor(T) { StartApp.rows(activity).firstOrNull() == "Orchard Lights - The Paper Orchards" })
        assertEquals("more like this", title(activity))
        assertTrue(StartApp.rows(activity).none { it[0].isDigit() })
        assertTrue(StartApp.waitFor(T) { player.currentSong?.title == "Orchard Lights" })
        // play the second row, then the player's menu: a queue that starts with the playing song
        StartApp.queue(activity).getChildAt(1).performClick()
        assertTrue(StartApp.waitFor(T) { player.currentSong?.title == "Second Summer" })
        click(openMenu(activity, activity.findViewById(R.id.view_player_button_menu)), "More like this")
        assertTrue(StartApp.waitFor(T) { StartApp.rows(activity).first() == "Second Summer - The Paper Orchards" })
        assertEquals(PlayState.PLAYING to 0, player.playState to player.currentIndex)
        val moreLike = StartApp.rows(activity)
        activity.onBackPressed()
        assertTrue(StartApp.waitFor(T) { StartApp.rows(activity) != moreLike })
        assertEquals("Orchard Lights - The Paper Orchards", StartApp.rows(activity).first())
        // the back arrow clears the history and returns to the chart; Back on it leaves the screen
        (activity.findViewById(R.id.toolbar) as android.support.v7.widget.Toolbar).let { toolbar ->
            (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        }
        assertTrue(StartApp.waitFor(T) { StartApp.rows(activity) == chart })
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appLinkPlaysTheQueuedTrackElseLoadsSongsLikeIt() {
        val controller = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/track/250000103")))
        val player = injector(controller.get()).playerManager()
        assertTrue(StartApp.waitFor(T) { player.currentSong?.title == "Glass Harbour" && player.playState == PlayState.PLAYING })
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
        click(openMenu(activity, menu), "Find on Spotify")
        assertEquals("spotify:search:Kestrel Lane", app.nextStartedActivity.dataString)
        click(openMenu(activity, menu), "Open on SoundCloud")
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse("https://soundcloud.com/kestrellane/paper-moons")).toUri(0), app.nextStartedActivity.toUri(0))
        // without Spotify the search gives way to its Play Store page
        app.checkActivities(true)
        installed(activity, "com.android.vending", "market")
        click(openMenu(activity, menu), "Find on Spotify")
        assertEquals("market://details?id=com.spotify.music", app.nextStartedActivity.dataString)
    }

    companion object {
        const val T = 60_000L

        fun boot(intent: Intent? = null): WonderFMActivity = start(intent).get()

        fun start(intent: Intent? = null): ActivityController<WonderFMActivity> {
            StartApp.host()
            val controller = Robolectric.buildActivity(WonderFMActivity::class.java, intent).setup()
            assertTrue(StartApp.waitFor(T) { StartApp.queue(controller.get()).childCount > 0 && !StartApp.splashShowing(controller.get()) })
            return controller
        }

        /** FileProvider keeps the roots it read in a static cache, which outlives the data folder of a test. */
        fun forgetFileProviderRoots() = android.support.v4.content.FileProvider::class.java.getDeclaredField("sCache")
                .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }

        /** Makes an app with an activity that views [scheme] links known to the package manager. */
        fun installed(context: android.content.Context, pkg: String, scheme: String) {
            val component = ComponentName(pkg, "$pkg.Main")
            shadowOf(context.packageManager).addActivityIfNotPresent(component)
            shadowOf(context.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme(scheme)
            })
        }

        fun title(activity: WonderFMActivity) = (activity.findViewById(R.id.title) as TextView).text.toString()

        fun openMenu(activity: WonderFMActivity, button: View): ViewGroup {
            val before = ShadowDialog.getLatestDialog()
            button.performClick()
            assertTrue(StartApp.waitFor(T) { ShadowDialog.getLatestDialog()?.isShowing == true })
            return ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        }

        fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
                else if (v is TextView) listOf(v.text.toString()) else listOf()

        fun find(v: View, text: String): View? = if (v is ViewGroup) (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
                else if (v is TextView && v.text.toString() == text) v else null

        fun click(v: View, text: String) = assertTrue("no $text", find(v, text)!!.performClick())
    }
}
