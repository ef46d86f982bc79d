/*
 * Boots the application the manifest names against the stub server and checks that it is the
 * release class. It then waits for the chart to fill and the splash to go before reading the first
 * row and the player line.
 */
package com.calnorix.wonderfm

import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.ui.trackqueue.WonderFMActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BootTest {

    @Test
    fun manifestAppBootsAndShowsTheChartAfterTheSplash() {
        StartApp.host()
        assertTrue(RuntimeEnvironment.getApplication() is ReleaseWonderFMApp)
        val activity = Robolectric.buildActivity(WonderFMActivity::class.java).setup().get()
        assertTrue(StartApp.waitFor { StartApp.queue(activity).childCount > 0 && !StartApp.splashShowing(activity) })
        // Rows read "rank. title - artist", and the player line begins "title | artist".
        assertEquals("1. Paper Moons - Kestrel Lane", StartApp.rows(activity).first())
        assertTrue(StartApp.playerLine(activity).startsWith("Paper Moons | Kestrel Lane"))
    }
}
