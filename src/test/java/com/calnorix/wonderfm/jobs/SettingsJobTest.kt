/*
 * Drives the settings screen end to end under Robolectric. It seeds a stored SoundCloud session,
 * opens settings from the player's navigation, and checks the star-to-SoundCloud switch against
 * its preference. It then checks the intents started by the share, follow, review and feedback
 * rows, and the Mixpanel events they tracked. After a stop and restart it checks the feedback
 * sheet is hidden, navigates up, and reopens settings to see the switch kept its value. Separately
 * it checks that RxPrefsPersistentValue reports presence through isSet.
 */
package com.calnorix.wonderfm.jobs

import android.content.*
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.calnorix.infrastructure.rx.RxPrefsPersistentValue
import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.ui.settings.SettingsActivity
import com.f2prateek.rx.preferences.RxSharedPreferences
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {

    @Test
    fun settingsScreen() {
        val context = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the session value is stored before boot() starts the
        // app.
        context.getSharedPreferences("TrackQueueDataManager", Context.MODE_PRIVATE).edit()
                .putString("SoundCloudSession-USER", """{"id":"7","username":"alice","token":"t"}""").commit()
        val player = boot()
        val app = shadowOf(context)
        // The settings button is only clicked once the wait below sees it shown after the
        // navigation click.
        up(player)
        StartApp.waitFor(T) { player.findViewById(R.id.navFab_settings).isShown }
        player.findViewById(R.id.navFab_settings).performClick()
        // Robolectric records started intents instead of launching them, so this intent is
        // replayed into a SettingsActivity built by hand.
        val opened = app.nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, opened.component!!.className)
        val controller = Robolectric.buildActivity(SettingsActivity::class.java, opened).setup()
        val settings = controller.get()
        // Clicks a row and returns the intent it started.
        fun started(id: Int): Intent { settings.findViewById(id).performClick(); return app.nextStartedActivity }
        assertTrue(StartApp.waitFor(T) { settings.findViewById(R.id.starToSCLayout).visibility == View.VISIBLE })
        assertEquals("Version: 1.4.2", (settings.findViewById(R.id.versionTextView) as TextView).text.toString())
        val switch = settings.findViewById(R.id.starToSCSwitch) as CompoundButton
        val stored = context.getSharedPreferences("rxSettingsPrefs", Context.MODE_PRIVATE)
        // The getBoolean default of false means this passes only if true was actually stored.
        assertTrue(switch.isChecked && stored.getBoolean("starToSoundCloud", false))
        switch.performClick()
        // The default of true means this passes only if false was actually written.
        assertFalse(stored.getBoolean("starToSoundCloud", true))
        // A separate "other" file keeps this check away from the app's own setting.
        val setting = RxPrefsPersistentValue(RxSharedPreferences.create(context.getSharedPreferences("other", Context.MODE_PRIVATE)).getBoolean("starToSoundCloud", true))
        setting.set(false)
        // isSet is true after storing false, so it reports presence, not the value.
        assertTrue(setting.isSet())
        setting.delete()
        assertFalse(setting.isSet())
        assertEquals(Intent.ACTION_SEND, started(R.id.tellYourFriendsLayout).action)
        assertEquals("twitter://user?screen_name=exampleapp", started(R.id.followOnTwitterLayout).dataString)
        assertEquals("https://soundcloud.com/examplemusic", started(R.id.followOnSoundCloudLayout).dataString)
        assertEquals("market://details?id=com.calnorix.wonderfm", started(R.id.reviewLayout).dataString)
        // Opens the feedback sheet. With null it leaves the sheet open; otherwise it clicks the
        // option, expects the sheet closed and returns the started intent.
        fun feedback(option: String?): Intent? {
            settings.findViewById(R.id.feedbackLayout).performClick()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            if (option == null) return null
            click(ShadowDialog.getLatestDialog().window!!.decorView, option)
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            return app.nextStartedActivity
        }
        assertEquals("message/rfc822", feedback("E-mail")!!.type)
        // Copying starts no activity, so the result is checked through the clipboard and the shown
        // message.
        feedback("Copy e-mail address")
        val clipboard = settings.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("feedback@app.example", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(StartApp.waitFor(T) { find(settings.window.decorView, "feedback@app.example copied to clipboard") != null })
        assertEquals("twitter://post?message=@exampleapp ", feedback("Tweet")!!.dataString)
        val events = MixpanelAPI.getInstance(settings, settings.getString(R.string.mixpanel_token)).trackedEvents.map { it.getString("event") }
        // Counts distinct "Settings." event names tracked while this test ran.
        assertEquals(8, events.filter { it.startsWith("Settings.") }.distinct().size)
        // the sheet hides when the screen stops; up returns to the player
        feedback(null)
        // Stopping the screen while the sheet is open must dismiss it.
        controller.pause().stop()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        controller.start().resume()
        up(settings)
        assertTrue(settings.isFinishing)
        // reopened, the switch keeps its setting
        val again = Robolectric.buildActivity(SettingsActivity::class.java, opened).setup().get()
        assertTrue(StartApp.waitFor(T) { again.findViewById(R.id.starToSCLayout).visibility == View.VISIBLE })
        assertFalse((again.findViewById(R.id.starToSCSwitch) as CompoundButton).isChecked)
    }
}
