/*
 * Checks the background playback service. Once the player screen stops, the service takes the
 * current track into a media session and a foreground notification. Its notification actions,
 * headset buttons, seeks and dismissal then drive the player. The two shadows share static maps
 * keyed by session token, so a controller built from the service's session sees the metadata,
 * session activity and playback state that session received. The service's private session field
 * is read by reflection.
 */
package com.calnorix.wonderfm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaButtonReceiver
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.domain.PlayerManager.PlayState
import com.calnorix.wonderfm.ui.trackqueue.WonderFMActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.reflector.Accessor
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Robolectric's MediaController answers only what a test set on it, and its media buttons go
 * nowhere; these shadows stand in for the system's session service: a controller answers what its
 * session was given, and hands media buttons to the session as the system does.
 */
@Implements(MediaSession::class)
class SessionServiceShadow : ShadowMediaSession() {
    @RealObject lateinit var session: MediaSession

    /**
     * Reflector over MediaSession's private mPlaybackState field and its dispatch methods. The
     * names must match the platform members of the SDK under test, or calls fail at runtime.
     */
    @ForType(MediaSession::class)
    interface Real {
        @Accessor("mPlaybackState") fun getPlaybackState(): PlaybackState?
        fun dispatchMediaButton(caller: MediaSessionManager.RemoteUserInfo, intent: Intent)
        fun dispatchSeekTo(caller: MediaSessionManager.RemoteUserInfo, pos: Long)
    }

    /**
     * Registers the session under its token after the super constructor runs, so controllers can
     * find it by that token.
     */
    @Implementation override fun __constructor__(context: Context, tag: String) {
        super.__constructor__(context, tag)
        sessions[session.sessionToken] = session
    }
    /**
     * These replace the platform setters: metadata and the session activity are kept only in the
     * maps, keyed by token.
     */
    @Implementation fun setMetadata(metadata: MediaMetadata?) { metadatas[session.sessionToken] = metadata }
    @Implementation fun setSessionActivity(pi: PendingIntent?) { activities[session.sessionToken] = pi }

    companion object {
        /**
         * These maps are static and are not cleared here, so entries persist across tests in the
         * same process until overwritten.
         */
        val sessions = HashMap<MediaSession.Token, MediaSession>()
        val metadatas = HashMap<MediaSession.Token, MediaMetadata?>()
        val activities = HashMap<MediaSession.Token, PendingIntent?>()
        /**
         * The caller identity handed to every dispatch made on the session's behalf.
         */
        val caller = MediaSessionManager.RemoteUserInfo("com.android.systemui", 1, 1)
        /**
         * Only tokens of sessions built under this shadow resolve to a session.
         */
        fun system(token: MediaSession.Token): Real = reflector(Real::class.java, sessions[token])
        /**
         * Unwraps the compat session to its framework token.
         */
        fun system(session: MediaSessionCompat): Real = system(session.sessionToken.token as MediaSession.Token)
    }
}

@Implements(MediaController::class)
class SessionControllerShadow : ShadowMediaController() {
    @RealObject lateinit var controller: MediaController

    @Implementation override fun getMetadata(): MediaMetadata? = SessionServiceShadow.metadatas[controller.sessionToken]
    @Implementation override fun getSessionActivity(): PendingIntent? = SessionServiceShadow.activities[controller.sessionToken]
    /**
     * Playback state is read straight from the real session's field, so it is whatever
     * setPlaybackState last stored there.
     */
    @Implementation override fun getPlaybackState(): PlaybackState? =
        SessionServiceShadow.system(controller.sessionToken).getPlaybackState()
    /**
     * Wraps the key event in an ACTION_MEDIA_BUTTON intent, passes it straight to the session, and
     * always reports it handled.
     */
    @Implementation fun dispatchMediaButtonEvent(event: KeyEvent): Boolean {
        SessionServiceShadow.system(controller.sessionToken).dispatchMediaButton(SessionServiceShadow.caller,
            Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event))
        return true
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionServiceShadow::class, SessionControllerShadow::class])
class PlaybackServiceTest {

    /**
     * A getter, so each use fetches the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun sessionOf(service: PlaybackService) =
        PlaybackService::class.java.getDeclaredField("session").let { it.isAccessible = true; it.get(service) as MediaSessionCompat }

    /**
     * Drains started-service intents until one targets PlaybackService, skipping any others. first
     * throws if none is found.
     */
    private fun startedService() = generateSequence { shadowOf(app).nextStartedService }
        .first { it.component?.className == PlaybackService::class.java.name }

    @Test
    fun stoppedScreenHandsPlaybackToTheServiceAndItsNotification() {
        StartApp.host()
        val screen = Robolectric.buildActivity(WonderFMActivity::class.java).setup()
        val activity = screen.get()
        check(StartApp.waitFor { StartApp.queue(activity).childCount > 0 && !StartApp.splashShowing(activity) })
        // Playing the second row and then stopping the screen is what makes the app start
        // PlaybackService with the current track.
        StartApp.queue(activity).getChildAt(1).performClick()
        check(StartApp.waitFor { StartApp.playerLine(activity).startsWith("Orchard Lights") })
        screen.pause().stop()

        // The service is built from the intent the app started and receives one start command with
        // flags 0 and start id 1.
        val controller = Robolectric.buildService(PlaybackService::class.java, startedService()).create().startCommand(0, 1)
        val service = controller.get()
        val session = sessionOf(service)
        val meta = { session.controller.metadata }
        val state = { session.controller.playbackState.state }
        val note = { shadowOf(service).lastForegroundNotification }
        // Cover art arrives asynchronously, so the test waits until the metadata holds a
        // 300-pixel-wide bitmap before checking the rest.
        assertTrue(StartApp.waitFor { meta()?.getBitmap(MediaMetadataCompat.METADATA_KEY_ART)?.width == 300 })
        assertTrue(session.isActive)
        assertEquals(WonderFMActivity::class.java.name, shadowOf(session.controller.sessionActivity).savedIntent.component.className)
        assertEquals("Orchard Lights", meta()!!.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        assertEquals("The Paper Orchards", meta()!!.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
        // Duration is in milliseconds.
        assertEquals(187_000L, meta()!!.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state())
        val config = service.notificationConfig
        assertEquals(config.smallIconRes, note().smallIcon.resId)
        assertEquals(config.notificationColor, note().color)
        // Actions are back, play/pause and next, so index 1 is the toggle and index 2 skips.
        assertEquals(listOf(config.backIconRes, config.pauseIconRes, config.nextIconRes), note().actions.map { it.icon })
        assertEquals(listOf(note()), notifications)

        // Delivers an intent as a start command with start id 2, then lets 300 ms pass so the
        // player can react.
        fun press(intent: Intent) { service.onStartCommand(intent, 0, 2); StartApp.waitFor(300) { false } }
        fun action(i: Int) = shadowOf(note().actions[i].actionIntent).savedIntent
        // Pausing swaps the toggle to the play icon and takes the service out of the foreground;
        // pressing it again resumes playing.
        press(action(1))
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state())
        assertEquals(config.playIconRes, note().actions[1].icon)
        assertTrue(shadowOf(service).isForegroundStopped)
        press(action(1))
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state())
        press(action(2))
        assertTrue(StartApp.waitFor { meta()!!.getString(MediaMetadataCompat.METADATA_KEY_TITLE) == "Glass Harbour" })
        // The system hands a headset's button to the manifest's receiver, which starts the service with it.
        MediaButtonReceiver().onReceive(app, Intent(Intent.ACTION_MEDIA_BUTTON)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS)))
        // Picks up the intent the receiver started and delivers it, so the previous-track key goes
        // back to the first track.
        press(startedService())
        assertTrue(StartApp.waitFor { meta()!!.getString(MediaMetadataCompat.METADATA_KEY_TITLE) == "Orchard Lights" })
        // Seeks to 90,500 ms the way the system would; playPosition then reaches at least 90, so
        // it counts whole seconds.
        SessionServiceShadow.system(session).dispatchSeekTo(SessionServiceShadow.caller, 90_500)
        assertTrue(StartApp.waitFor { service.playerManager.playPosition >= 90 })
        // The delete intent fires when the notification is dismissed, and the service stops
        // itself.
        press(shadowOf(note().deleteIntent).savedIntent)
        assertTrue(shadowOf(service).isStoppedBySelf)

        // Destroying the service clears its notification. Starting the screen again stops the
        // service.
        controller.destroy()
        assertTrue(notifications.isEmpty())
        screen.start()
        assertEquals(PlaybackService::class.java.name, shadowOf(app).nextStoppedService.component.className)
    }

    @Test
    fun playStatesMapToTheSessionAndThePlayPauseIcon() {
        StartApp.host()
        // Created without a start command: updatePlayState is called directly here.
        val service = Robolectric.buildService(PlaybackService::class.java).create().get()
        val session = sessionOf(service)
        val config = service.notificationConfig
        val states = mapOf(PlayState.PLAYING to PlaybackStateCompat.STATE_PLAYING, PlayState.PAUSED to PlaybackStateCompat.STATE_PAUSED,
            PlayState.BUFFERING to PlaybackStateCompat.STATE_BUFFERING)
        for ((state, expected) in states) {
            service.updatePlayState(state)
            assertEquals(expected, session.controller.playbackState.state)
            assertEquals(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_SEEK_TO
                or PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM, session.controller.playbackState.actions)
        }
        assertFalse(shadowOf(service).isStoppedBySelf)
        service.updatePlayState(PlayState.STOPPED)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertEquals(listOf(config.pauseIconRes, config.pauseIconRes, config.playIconRes, config.playIconRes, config.playIconRes),
            listOf(PlayState.PLAYING, PlayState.BUFFERING, PlayState.PAUSED, PlayState.STOPPED, PlayState.IDLE).map { service.playPauseIconForState(it) })
    }
}
