package com.calnorix.wonderfm.jobs

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.jobs.SongMenuJobTest.Companion.T
import com.calnorix.wonderfm.jobs.SongMenuJobTest.Companion.boot
import com.calnorix.wonderfm.jobs.SongMenuJobTest.Companion.click
import com.calnorix.wonderfm.jobs.SongMenuJobTest.Companion.find
import com.calnorix.wonderfm.ui.settings.SettingsActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {

    @Test
    fun settingsScreen() {
        val context = RuntimeEnvironment.getApplication()
        context.getSharedPreferences("TrackQueueDataManager", Context.MODE_PRIVATE).edit()
                .putString("SoundCloudSession-USER", """{"id":"7","username":"alice","token":"t"}""").commit()
        val player = boot()
        val app = shadowOf(context)
        upButton(player.findViewById(R.id.toolbar) as Toolbar).performClick()
        StartApp.waitFor(T) { player.findViewById(R.id.navFab_settings).isShown }
        player.findViewById(R.id.navFab_settings).performClick()
        val opened = app.nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, opened.component!!.className)
        val controller = Robolectric.buildActivity(SettingsActivity::class.java, opened).setup()
        val settings = controller.get()
        fun started(id: Int): Intent { settings.findViewById(id).performClick(); return app.nextStartedActivity }
        assertTrue(StartApp.waitFor(T) { settings.findViewById(R.id.starToSCLayout).visibility == View.VISIBLE })
        assertEquals("Version: 1.4.2", (settings.findViewById(R.id.versionTextView) as TextView).text.toString())
        assertEquals("alice", (settings.findViewById(R.id.usernameTextView) as TextView).text.toString())
        val switch = settings.findViewById(R.id.starToSCSwitch) as CompoundButton
        val stored = context.getSharedPreferences("rxSettingsPrefs", Context.MODE_PRIVATE)
        assertTrue(switch.isChecked && stored.getBoolean("starToSoundCloud", false))
        switch.performClick()
        assertFalse(stored.getBoolean("starToSoundCloud", true))
        val share = started(R.id.tellYourFriendsLayout)
        assertEquals(Intent.ACTION_SEND to "text/plain", share.action to share.type)
        assertEquals("Checkout wonder to discover new music! http://app.example", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("twitter://user?screen_name=exampleapp", started(R.id.followOnTwitterLayout).dataString)
        assertEquals("https://soundcloud.com/examplemusic", started(R.id.followOnSoundCloudLayout).dataString)
        assertEquals("market://details?id=com.calnorix.wonderfm", started(R.id.reviewLayout).dataString)
        fun feedback(option: String?): Intent? {
            settings.findViewById(R.id.feedbackLayout).performClick()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            if (option == null) return null
            click(ShadowDialog.getLatestDialog().window!!.decorView, option)
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            return app.nextStartedActivity
        }
        val mail = feedback("E-mail")!!
        assertEquals("message/rfc822", mail.type)
        assertEquals(listOf("feedback@app.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("wonder feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        feedback("Copy e-mail address")
        val clipboard = settings.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("feedback@app.example", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(StartApp.waitFor(T) { find(settings.window.decorView, "feedback@app.example copied to clipboad") != null })
        assertEquals("twitter://post?message=@exampleapp ", feedback("Tweet")!!.dataString)
        val events = MixpanelAPI.getInstance(settings, settings.getString(R.string.mixpanel_token)).trackedEvents.map { it.getString("event") }
        assertTrue(events.containsAll(listOf("Settings.TellYourFriends", "Settings.Follow.Twitter", "Settings.Follow.Soundcloud",
                "Settings.Review", "Settings.SendFeedback", "Settings.SendFeedback.OpenMail",
                "Settings.SendFeedback.CopyEmail", "Settings.SendFeedback.Tweet")))
        // the sheet hides when the screen stops; up returns to the player
        feedback(null)
        controller.pause().stop()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        controller.start().resume()
        upButton(settings.findViewById(R.id.toolbar) as Toolbar).performClick()
        assertTrue(settings.isFinishing)
        // opened again, the switch shows the setting as it was left
        val again = Robolectric.buildActivity(SettingsActivity::class.java, opened).setup().get()
        assertTrue(StartApp.waitFor(T) { again.findViewById(R.id.starToSCLayout).visibility == View.VISIBLE })
        assertFalse((again.findViewById(R.id.starToSCSwitch) as CompoundButton).isChecked)
    }

    private fun upButton(toolbar: Toolbar): View = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }
}
