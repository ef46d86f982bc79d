package com.calnorix.wonderfm.jobs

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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MoreLikeThisJobTest {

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

    companion object {
        const val T = 60_000L

        fun boot(intent: android.content.Intent? = null): WonderFMActivity {
            StartApp.host()
            val activity = Robolectric.buildActivity(WonderFMActivity::class.java, intent).setup().get()
            assertTrue(StartApp.waitFor(T) { StartApp.queue(activity).childCount > 0 && !StartApp.splashShowing(activity) })
            return activity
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
