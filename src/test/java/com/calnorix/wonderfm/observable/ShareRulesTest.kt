/*
 * Checks how a song is shared. ShareIntentForSongObservable turns an AppSong into a share Intent
 * whose artwork file is written under the cache folder and served through a content Uri.
 * AppShareSongObservable wraps it and starts an activity for a chosen App, falling back to the
 * Play Store page when the app can't be opened. Both tests drive the observables through result(),
 * which idles the main looper so work posted there finishes before the assertions run.
 */
package com.calnorix.wonderfm.observable

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import com.calnorix.infrastructure.App
import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.SongAndCover
import com.calnorix.wonderfm.data.*
import com.calnorix.wonderfm.domain.SongWithApp
import com.calnorix.wonderfm.jobs.forgetFileProviderRoots
import com.calnorix.wonderfm.jobs.installed
import com.calnorix.wonderfm.ui.dialogs.AppShareSongObservable
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.Observable
import rx.functions.Func1
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareRulesTest {

    /**
     * The Robolectric application, and its shadow for reading which activities were started.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val app = shadowOf(context)
    /**
     * Counts calls to the cover loader below, so a test can tell whether a second share loaded the
     * cover again.
     */
    private var loads = 0
    /**
     * Built with the app name, track link base and handle that show up in the expected share
     * texts. The loader bumps loads and emits a 30×20 bitmap, so nothing is fetched.
     */
    private val share = ShareIntentForSongObservable(context, "WonderFM", "https://app.example/track", "@exampleapp",
            R.drawable.ic_small_icon, Func1 { song -> loads++; Observable.just(SongAndCover(song, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888))) })

    @Before
    fun host() {
        // Runs before each test, so whatever these two calls set up is done again for every test
        // method.
        StartApp.host()
        forgetFileProviderRoots()
    }

    private fun song(artist: String) = AppSong("s1", "Paper Moons", AppArtist("a1", artist, "", "", arrayOf(), "kestrellane"),
            AppTrack("250000101", "", "", 214))

    /**
     * Captures either the last emitted value or the error. The main looper is idled so that work
     * posted there has run. The !! throws if the observable has neither emitted nor failed by
     * then.
     */
    private fun <T> result(observable: Observable<T>): Result<T> {
        var result: Result<T>? = null
        observable.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        shadowOf(Looper.getMainLooper()).idle()
        return result!!
    }

    @Test
    fun artworkIsNamedForTheArtistAndKeptInsideItsFolder() {
        // The artist name Kestrel Lane becomes the file name, and its space is percent-encoded as
        // %20 in the content Uri.
        val intent = result(share.call(song("Kestrel Lane"))).getOrThrow()
        val file = File(context.cacheDir, "branded_artwork/Kestrel Lane")
        assertTrue(file.length() > 0)
        assertEquals(Uri.parse("content://com.calnorix.wonderfm/branded_artwork/Kestrel%20Lane"), intent.getParcelableExtra(Intent.EXTRA_STREAM))
        // Scans the process's open descriptors under /proc/self/fd. None may resolve to the
        // artwork file, which shows the file is closed after writing.
        assertFalse(File("/proc/self/fd").listFiles()!!.any { runCatching { it.canonicalPath }.getOrNull() == file.canonicalPath })
        result(share.call(song("Kestrel Lane"))).getOrThrow()
        // A second share for the same artist leaves the loader count at 1, so the loader was not
        // called again.
        assertEquals(1, loads)
        // a separator in the name stays in the file's name, inside the folder
        listOf("AC/DC", "../Kestrel Lane", "../branded_artwork2").forEach {
            result(share.call(song(it))).getOrThrow()
            // Each slash becomes an underscore: ../Kestrel Lane is written as
            // branded_artwork/.._Kestrel Lane, a file name inside the folder.
            assertTrue(File(context.cacheDir, "branded_artwork/" + it.replace('/', '_')).length() > 0)
        }
        // A bare .. can't be made into a name inside the folder, so the share fails with
        // IllegalArgumentException.
        assertTrue(result(share.call(song(".."))).exceptionOrNull() is IllegalArgumentException)
        // Nothing was written beside the artwork folder by the ../ names.
        assertFalse(File(context.cacheDir, "Kestrel Lane").exists() || File(context.cacheDir, "branded_artwork2").exists())
    }

    @Test
    fun eachAppGetsItsOwnIntentOrItsPlayStorePage() {
        val shareTo = AppShareSongObservable(context, share)
        // Shares to one app and returns the intent it started. nextStartedActivity hands back the
        // next recorded start and removes it from the record.
        fun sent(app: App): Intent? {
            result(shareTo.call(SongWithApp(song("Kestrel Lane"), app))).getOrThrow()
            return this.app.nextStartedActivity
        }
        // Facebook and Messenger get plain text addressed to their own package, with no artwork
        // attached. The text is "check out <title> by <artist> on <app name>", then the link base
        // with the track id appended.
        listOf(App.FACEBOOK, App.FACEBOOK_MESSENGER).forEach {
            val intent = sent(it)!!
            assertEquals(listOf(it.packageName, "text/plain"), listOf(intent.`package`, intent.type))
            assertNull(intent.getParcelableExtra(Intent.EXTRA_STREAM))
            assertEquals("check out Paper Moons by Kestrel Lane on WonderFM https://app.example/track/250000101", intent.getStringExtra(Intent.EXTRA_TEXT))
        }
        val tweet = sent(App.TWITTER)!!
        assertEquals("com.twitter.android", tweet.`package`)
        // The tweet uses the artist's handle and the app's handle in place of names.
        assertEquals("#nowplaying Paper Moons by @kestrellane on @exampleapp https://app.example/track/250000101", tweet.getStringExtra(Intent.EXTRA_TEXT))
        // App.NONE has no target, so the share fails with IllegalArgumentException.
        assertTrue(result(shareTo.call(SongWithApp(song("Kestrel Lane"), App.NONE))).exceptionOrNull() is IllegalArgumentException)
        // With activity checks on, starting an activity that resolves to nothing throws, and
        // Twitter is not installed. The share then opens the store page for its package, which
        // resolves once installed() registers com.android.vending with the market scheme.
        app.checkActivities(true)
        installed(context, "com.android.vending", "market")
        assertEquals("market://details?id=com.twitter.android", sent(App.TWITTER)!!.dataString)
    }
}
