/*
 * Runs starring, SoundCloud sign-in, the starred queue and nearby sharing through the real
 * activities against the stub server. Companion helpers open the chart and find the connect
 * dialog's WebView. They complete sign-in by handing its client a callback URL with a code and a
 * state, and post or read the server's star lists over plain HTTP. Tests seed the server, drive
 * clicks, then poll snackbar text, rows or the toolbar title, since the app updates them
 * asynchronously.
 */
package com.calnorix.wonderfm

import android.app.Activity
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.graphics.drawable.DrawerArrowDrawable
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.calnorix.boxset.StreamUser
import com.calnorix.boxset.soundcloud.SoundCloudLoginActivity
import com.calnorix.boxset.soundcloud.SoundCloudLoginFragment
import com.calnorix.stubserver.StartApp
import com.calnorix.stubserver.StartApp.Companion.waitFor
import com.calnorix.wonderfm.data.SongModule
import com.calnorix.wonderfm.data.SongRepository
import com.calnorix.wonderfm.domain.TrackQueueDataManager
import com.calnorix.wonderfm.ui.components.PlayerView
import com.calnorix.wonderfm.ui.nearby.NearbyFragment
import com.calnorix.wonderfm.ui.settings.SettingsActivity
import com.calnorix.wonderfm.ui.trackqueue.WonderFMActivity
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.messages.Message
import com.google.android.gms.nearby.messages.MessageListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Stars, SoundCloud sign-in, my stars and nearby as a user runs them on the app as wired, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class StarJobsTest {

    companion object {
        /** The connect dialog's WebView once it shows on [activity]. */
        fun connectPage(activity: FragmentActivity): WebView {
            var dialog: SoundCloudLoginFragment? = null
            // The fragment and its WebView appear some time after the click, so the fragment is
            // looked up again on every try.
            assertTrue(waitFor { dialog = activity.supportFragmentManager.findFragmentByTag("SoundCloudLoginFragment") as SoundCloudLoginFragment?; dialog?.webview != null })
            return dialog!!.webview!!
        }

        /** Stands in for the sign-in page: hands the WebView's client the callback URL. */
        fun callback(web: WebView, code: String, state: String? = Uri.parse(shadowOf(web).lastLoadedUrl).getQueryParameter("state")) =
                shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "wonderfm://soundcloud/callback?code=$code&state=$state")

        /**
         * Null when no snackbar is showing.
         */
        fun snack(activity: Activity) = (activity.findViewById(R.id.snackbar_text) as TextView?)?.text?.toString()

        fun text(activity: Activity, id: Int) = (activity.findViewById(id) as TextView).text.toString()

        fun chart(): ActivityController<WonderFMActivity> {
            StartApp.host()
            val controller = Robolectric.buildActivity(WonderFMActivity::class.java).setup()
            assertTrue(waitFor { StartApp.queue(controller.get()).childCount > 0 && !StartApp.splashShowing(controller.get()) })
            return controller
        }

        /**
         * With a form, setting doOutput makes the request a POST carrying that body. A status of
         * 400 or more is read from the error stream, so failures come back as text instead of
         * throwing.
         */
        fun http(path: String, form: String? = null): String {
            val connection = URL(StartApp.server.baseUrl() + path).openConnection() as HttpURLConnection
            if (form != null) connection.apply { doOutput = true; outputStream.use { it.write(form.toByteArray()) } }
            return (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).reader().readText()
        }
    }

    @Test
    fun settingsSignsInKeepsTheUserOverARestartAndLogsOut() {
        StartApp.host()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("Connect SoundCloud", text(settings, R.id.logInOutTextView))
        settings.findViewById(R.id.usernameLayout).performClick()
        val web = connectPage(settings)
        val connect = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals("wonderfm-client", connect.getQueryParameter("client_id"))
        assertEquals("wonderfm://soundcloud/callback", connect.getQueryParameter("redirect_uri"))
        // A callback whose state differs from the one issued is refused; the genuine one signs in
        // and fills the username.
        assertFalse(callback(web, "mallory", "forged"))
        assertTrue(callback(web, "alice"))
        assertTrue(waitFor { text(settings, R.id.logInOutTextView) == "Log out" })
        assertEquals("alice", text(settings, R.id.usernameTextView))

        // A restart builds a new graph over the same storage: the user is still signed in.
        val restarted = DaggerWonderFMAppComp.builder().wonderFMAppModule(WonderFMAppModule(RuntimeEnvironment.getApplication() as WonderFMApp))
                .songModule(SongModule(SongRepository.Queue.INDIE, TrackQueueDataManager.QUEUE_FULL)).build()
        // currentUser may emit after subscribing returns, so the test polls for the restored name.
        var user: StreamUser? = null
        restarted.dataManager().currentUser.subscribe { user = it }
        assertTrue(waitFor { user?.username == "alice" })

        // Clicking the same row while signed in logs out and clears the username to empty.
        settings.findViewById(R.id.usernameLayout).performClick()
        assertTrue(waitFor { text(settings, R.id.logInOutTextView) == "Connect SoundCloud" })
        assertEquals("", text(settings, R.id.usernameTextView))
    }

    @Test
    fun leavingTheConnectDialogCancelsAndTheLoginActivityGivesTheSameStep() {
        StartApp.host()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById(R.id.usernameLayout).performClick()
        val first = Uri.parse(shadowOf(connectPage(settings)).lastLoadedUrl).getQueryParameter("state")
        // The progress bar shows while the dialog is open. Cancelling hides it and leaves the user
        // signed out.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.progressBar).visibility)
        (settings.supportFragmentManager.findFragmentByTag("SoundCloudLoginFragment") as SoundCloudLoginFragment).dialog.cancel()
        assertTrue(waitFor { settings.findViewById(R.id.progressBar).visibility == View.INVISIBLE })
        assertEquals("Connect SoundCloud", text(settings, R.id.logInOutTextView))
        settings.findViewById(R.id.usernameLayout).performClick()
        // Each attempt is issued a fresh state, so the cancelled attempt's state differs from the
        // new one.
        assertNotEquals(first, Uri.parse(shadowOf(connectPage(settings)).lastLoadedUrl).getQueryParameter("state"))

        val results = mutableListOf<Pair<String?, Exception?>>()
        // The standalone login activity reports to this callback, which collects each code or
        // exception it receives.
        SoundCloudLoginActivity.start(settings, "wonderfm-client", "wonderfm://soundcloud/callback") { code, e -> results += code to e }
        // a turn of the screen keeps the login pending
        val login = Robolectric.buildActivity(SoundCloudLoginActivity::class.java, shadowOf(settings).nextStartedActivity).setup().recreate().get()
        val connect = Uri.parse(shadowOf(login.webview).lastLoadedUrl)
        assertEquals("wonderfm-client", connect.getQueryParameter("client_id"))
        // A forged state is refused even after recreation. The genuine one finishes the activity,
        // and the callback gets the code exactly once with no exception.
        assertFalse(callback(login.webview!!, "bob", "forged"))
        assertTrue(callback(login.webview!!, "bob"))
        assertTrue(login.isFinishing)
        assertEquals(listOf<Pair<String?, Exception?>>("bob" to null), results)

        // turning the screen while the connect dialog shows cancels it
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        screen.get().findViewById(R.id.usernameLayout).performClick()
        connectPage(screen.get())
        screen.recreate()
        // After recreation, settings shows the signed-out text, so the sign-in begun in the dialog
        // did not complete.
        assertEquals("Connect SoundCloud", text(screen.get(), R.id.logInOutTextView))
    }

    @Test
    fun starsAskForSignInThenToggleFromPlayerRowAndSongMenu() {
        val activity = chart().get()
        // Seeds a user on the server whose tracks field is a URL-encoded JSON array holding one
        // track id.
        http("api/stars/", "userid=5&username=bob&tracks=%5B%22250000113%22%5D")
        // Starring while signed out opens the connect dialog first; once signed in, the star goes
        // through and the row gains a trailing asterisk.
        activity.findViewById(R.id.view_player_button_fav).performClick()
        callback(connectPage(activity), "bob")
        assertTrue(waitFor { snack(activity) == "Paper Moons starred" })
        assertEquals("1. Paper Moons - Kestrel Lane *", StartApp.rows(activity)[0])
        assertTrue((activity.findViewById(R.id.trackqueueplayer_player) as PlayerView).isFav)
        // The server list now holds the newly starred song alongside the seeded one.
        assertTrue(http("api/stars/?username=bob").run { contains("Paper Moons") && contains("Tidal Memory") })

        // Unstarring from the row also clears the player's star, so both views follow the same
        // state.
        StartApp.queue(activity).getChildAt(0).findViewById<View>(R.id.track_fav).performClick()
        assertTrue(waitFor { snack(activity) == "Paper Moons unstarred" })
        assertEquals("1. Paper Moons - Kestrel Lane", StartApp.rows(activity)[0])
        assertFalse((activity.findViewById(R.id.trackqueueplayer_player) as PlayerView).isFav)

        activity.findViewById(R.id.view_player_button_menu).performClick()
        val items = ArrayList<View>()
        (ShadowDialog.getLatestDialog().window.decorView as ViewGroup).findViewsWithText(items, "Star track", View.FIND_VIEWS_WITH_TEXT)
        items[0].performClick()
        assertTrue(waitFor { snack(activity) == "Paper Moons starred" })
        assertEquals("1. Paper Moons - Kestrel Lane *", StartApp.rows(activity)[0])
    }

    @Test
    fun myStarsWarnWhenEmptyAndShowTheStarredQueue() {
        val activity = chart().get()
        activity.findViewById(R.id.navFab_stars).performClick()
        callback(connectPage(activity), "carol")
        // A new user with no stars gets a warning, and the chart stays titled "wonder".
        assertTrue(waitFor { snack(activity) == "Looks like you haven't starred anything yet!" })
        assertEquals("wonder", text(activity, R.id.title))

        StartApp.queue(activity).getChildAt(2).performClick()
        assertTrue(waitFor { StartApp.playerLine(activity).startsWith("Glass Harbour") })
        activity.findViewById(R.id.view_player_button_fav).performClick()
        assertTrue(waitFor { snack(activity) == "Glass Harbour starred" })
        activity.findViewById(R.id.navFab_stars).performClick()
        // My stars then shows only the starred song, without a rank, under the title "starred".
        assertTrue(waitFor { text(activity, R.id.title) == "starred" && StartApp.rows(activity) == listOf("Glass Harbour - Mira Solenne *") })
        val arrow = (activity.findViewById(R.id.toolbar) as Toolbar).navigationIcon as DrawerArrowDrawable
        // DrawerArrowDrawable at progress 1 is drawn as the back arrow.
        assertTrue(waitFor { arrow.progress == 1f })
    }

    @Test
    fun nearbyLoadsTheStarsOfTheListenerFound() {
        val screen = chart()
        val activity = screen.get()
        // A second messages client in the same app plays the other device; it hears whatever this
        // device publishes.
        val otherDevice = Nearby.getMessagesClient(RuntimeEnvironment.getApplication())
        val heard = mutableListOf<String>()
        otherDevice.subscribe(object : MessageListener() { override fun onFound(message: Message) { heard += String(message.content) } })
        fun searching(): AlertDialog {
            activity.findViewById(R.id.navFab_nearby).performClick()
            assertTrue(waitFor { activity.supportFragmentManager.findFragmentByTag("NearbyFragment") != null })
            val dialog = (activity.supportFragmentManager.findFragmentByTag("NearbyFragment") as NearbyFragment).dialog as AlertDialog
            assertTrue(dialog.isShowing)
            assertEquals("Searching…", (dialog.findViewById(android.R.id.message) as TextView).text.toString())
            return dialog
        }

        // cancel changes nothing
        searching().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentByTag("NearbyFragment") == null })
        assertEquals("wonder", text(activity, R.id.title))
        // Opening nearby publishes this device's user; with no one signed in, that is
        // EMPTY_STREAM_USER.
        assertEquals(listOf("EMPTY_STREAM_USER"), heard)

        // a listener with no stars
        otherDevice.publish(Message("erin".toByteArray()))
        activity.findViewById(R.id.navFab_nearby).performClick()
        assertTrue(waitFor { snack(activity) == "No stars received, tell your friend to star some tracks!" })
        otherDevice.unpublish(Message("erin".toByteArray()))

        // Seeds a second user with two tracks. When that name is found, its stars load in the
        // seeded order under "<name>'s stars".
        http("api/stars/", "userid=7&username=dave&tracks=%5B%22" + "250000113%22,%22250000105" + "%22%5D")
        otherDevice.publish(Message("dave".toByteArray()))
        activity.findViewById(R.id.navFab_nearby).performClick()
        assertTrue(waitFor { text(activity, R.id.title) == "dave's stars" })
        assertEquals(listOf("Tidal Memory - Low Tide Choir", "Signal Bloom - Juniper Static"), StartApp.rows(activity))
        otherDevice.unpublish(Message("dave".toByteArray()))

        // leaving the screen dismisses the dialog
        val dialog = searching()
        // Stopping the screen must dismiss a dialog left showing.
        screen.pause().stop()
        assertTrue(waitFor { !dialog.isShowing })
    }
}
