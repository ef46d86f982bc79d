/*
 * Boots the app and shares the first queue row through its menu. The "Other" option must produce a
 * chooser wrapping an ACTION_SEND of JPEG artwork, served from the cache through a content URI,
 * with a general text and a Twitter text. A second share checks the cached artwork file is reused.
 * Messenger, which is not installed, must fall back to its market page.
 */
package com.calnorix.wonderfm.jobs

import android.content.Intent
import android.net.Uri
import android.view.View
import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareJobTest {

    @Test
    fun shareTheBrandedArtworkOrToOneApp() {
        // Clears FileProvider's cached roots so content URIs resolve against this test's cache
        // folder.
        forgetFileProviderRoots()
        val activity = boot()
        val app = shadowOf(activity.application)
        val menu = StartApp.queue(activity).getChildAt(0).findViewById<View>(R.id.track_menu)
        fun share(button: String): Intent {
            click(openMenu(menu), button)
            var started: Intent? = null
            // Polls until an intent is started, since sharing may finish later; each
            // nextStartedActivity call takes one intent off the list.
            assertTrue(StartApp.waitFor(T) { started = app.nextStartedActivity; started != null })
            return started!!
        }
        val chooser = share("Other")
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/jpeg", send.action to send.type)
        val image = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The artist name is percent-encoded in the URI, while the file on disk keeps the space.
        assertEquals("content://com.calnorix.wonderfm/branded_artwork/Kestrel%20Lane", image.toString())
        val file = File(activity.cacheDir, "branded_artwork/Kestrel Lane")
        assertTrue(file.length() > 0)
        assertEquals("image/jpeg", activity.contentResolver.getType(image))
        assertEquals("check out Paper Moons by Kestrel Lane on WonderFM https://app.example/track/250000101", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("#nowplaying Paper Moons by @kestrellane on @exampleapp https://app.example/track/250000101",
                send.getStringExtra("com.calnorix.EXTRA_TEXT_TWITTER"))
        // the saved artwork is used again for the same artist
        file.setLastModified(0)
        share("Other")
        assertEquals(0L, file.lastModified())
        // Messenger, not installed, opens its Play Store page
        app.checkActivities(true)
        installed(activity, "com.android.vending", "market")
        assertEquals("market://details?id=com.facebook.orca", share("Messenger").dataString)
    }
}
