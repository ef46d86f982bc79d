/*
 * Checks that each opener starts an activity only when an installed app can handle the link it
 * builds. The before-hook makes Robolectric throw for any intent no activity resolves. Each test
 * calls `installed` with a package and a URI scheme, after which links of that scheme are expected
 * to open. After each call it reads the data string of the next started activity.
 */
package com.calnorix.utils

import android.content.ActivityNotFoundException
import com.calnorix.wonderfm.jobs.installed
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenersTest {

    private val context = RuntimeEnvironment.getApplication()
    private val app = shadowOf(context)

    @Before
    fun onlyInstalledAppsOpen() = app.checkActivities(true)

    /**
     * Pops the next started activity from Robolectric's queue, so each read consumes it; null
     * means nothing was started since the last read.
     */
    private fun opened(): String? = app.nextStartedActivity?.dataString

    @Test
    fun playStoreAppThenTheSiteThenNothing() {
        PlayStoreOpener(context).perform("com.example")
        assertNull(opened())
        installed(context, "com.android.chrome", "https")
        PlayStoreOpener(context).perform("com.example")
        assertEquals("https://play.google.com/store/apps/details?id=com.example", opened())
        installed(context, "com.android.vending", "market")
        PlayStoreOpener(context).perform("com.example")
        assertEquals("market://details?id=com.example", opened())
    }

    @Test
    fun spotifySearchOrItsPlayStorePage() {
        installed(context, "com.android.vending", "market")
        // Given a PlayStoreOpener, SpotifyOpener falls back to the com.spotify.music store page
        // until a spotify-scheme handler is installed.
        val spotify = SpotifyOpener(context, PlayStoreOpener(context))
        spotify.perform("Kestrel Lane")
        assertEquals("market://details?id=com.spotify.music", opened())
        installed(context, "com.spotify.music", "spotify")
        spotify.perform("Kestrel Lane")
        assertEquals("spotify:search:Kestrel Lane", opened())
    }

    @Test
    fun twitterAppOrTheSite() {
        installed(context, "com.android.chrome", "https")
        TwitterProfileOpener(context).call("exampleapp")
        assertEquals("https://twitter.com/exampleapp", opened())
        // The tweet text, trailing space included, becomes the message parameter of the app link
        // but is left out of the site link.
        TweetOpener(context).perform("@exampleapp ")
        assertEquals("https://twitter.com/", opened())
        installed(context, "com.twitter.android", "twitter")
        TwitterProfileOpener(context).call("exampleapp")
        assertEquals("twitter://user?screen_name=exampleapp", opened())
        TweetOpener(context).perform("@exampleapp ")
        assertEquals("twitter://post?message=@exampleapp ", opened())
    }

    @Test
    fun withNoAppOnlyTheTrackViewFails() {
        EmailOpener(context).perform("feedback@app.example", "wonder feedback")
        ShareAction(context).perform("hello")
        SoundCloudProfileOpener(context).perform("examplemusic")
        assertNull(app.nextStartedActivity)
        assertThrows(ActivityNotFoundException::class.java) { SoundCloudOpener(context).call("https://soundcloud.com/kestrellane") }
    }
}
