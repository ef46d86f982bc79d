/*
 * Runs music playback as an Android service that mirrors a PlayerManager into a media session and
 * a media-style notification. On creation it opens and activates the session, whose callbacks turn
 * transport commands into PlayerManager calls. It also subscribes, on the main thread, to the
 * track and play-state streams. Each track change pushes metadata and a notification at once, then
 * again after the cover bitmap loads. Each non-idle state change updates the session's playback
 * state and the notification, and the service's dependencies come from a component built lazily on
 * first use.
 */
package com.calnorix.wonderfm

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.ResultReceiver
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaButtonReceiver
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v7.app.NotificationCompat
import android.view.KeyEvent

import com.calnorix.boxset.helpers.MediaStyleHelper
import com.calnorix.infrastructure.bitmap
import com.calnorix.wonderfm.data.AppSong
import com.calnorix.wonderfm.domain.PlayerManager

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.subscriptions.CompositeSubscription

import timber.log.Timber.d
import timber.log.Timber.i
import timber.log.Timber.v

/**
 * Casts the application to CoreApp, so any other application class makes this throw
 * ClassCastException.
 */
fun ContextWrapper.coreInjector() = (applicationContext as CoreApp).coreAppComp

class PlaybackService : Service() {
  val mediaSessionTag = javaClass.simpleName
  /**
   * Shared by startForeground and cancel, so both act on the same notification.
   */
  val NOTIFICATION_ID = 1
  private lateinit var subs: CompositeSubscription

  /**
   * Built on first access, which happens in onCreate, by extending the core component with this
   * service's module; the getters below query it on every read instead of caching.
   */
  private val serviceComp: PlaybackServiceComp by lazy {
    coreInjector().plus(PlaybackServiceModule(this))
  }
  val playerManager: PlayerManager
    get() = serviceComp.playerManager()

  val notificationConfig: NotificationConfig
    get() = serviceComp.notificationConfig()

  val wonderFMActivityIntent: Intent
    get() = notificationConfig.activityIntent

  val bitmapForSongObservable: Func1<AppSong, Observable<SongAndCover>>
    get() = serviceComp.bitmapForSongObservable()

  /**
   * Only logs; an Rx stream that delivers an error terminates, so later track or state changes
   * from that stream no longer reach the session.
   */
  val errorListener: (Throwable) -> Unit = { d(it, it.message) }

  private lateinit var session: MediaSessionCompat
  /**
   * Routes session transport commands to PlayerManager; the overrides that only log defer to the
   * base class behaviour.
   */
  private val sessionCallbacks = object : MediaSessionCompat.Callback() {
    override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
      d("mediaButtonEvent: " + mediaButtonEvent)
      return super.onMediaButtonEvent(mediaButtonEvent)
    }

    override fun onRewind() {
      d(".")
      super.onRewind()
    }

    override fun onCustomAction(action: String?, extras: Bundle?) {
      d("action: " + action + ", estras: " + extras)
      super.onCustomAction(action, extras)
    }

    override fun onFastForward() {
      d(".")
      super.onFastForward()
    }

    override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
      d("command: " + command + ", extras: " + extras + ", callback: " + cb)
      super.onCommand(command, extras, cb)
    }

    override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
      d("mediaId: " + mediaId + ", extras: " + extras)
      super.onPlayFromMediaId(mediaId, extras)
    }

    override fun onPlayFromSearch(query: String?, extras: Bundle?) {
      d("query: " + query + ", extras: " + extras)
      super.onPlayFromSearch(query, extras)
    }

    override fun onPlayFromUri(uri: Uri?, extras: Bundle?) {
      d("uri: " + uri + ", extras: " + extras)
      super.onPlayFromUri(uri, extras)
    }

    override fun onSetRating(rating: RatingCompat?) {
      d("rating: " + rating)
      super.onSetRating(rating)
    }

    // Play and pause both go through togglePlay, so the outcome depends on the player's current
    // state rather than on which command arrived.
    override fun onPlay() {
      d(".")
      playerManager.togglePlay()
    }

    override fun onPause() {
      d(".")
      playerManager.togglePlay()
    }

    override fun onSkipToPrevious() {
      d(".")
      playerManager.previous()
    }

    override fun onSkipToNext() {
      d(".")
      playerManager.next()
    }

    // The queue item id is narrowed to Int and passed as the player's track index.
    override fun onSkipToQueueItem(id: Long) {
      d(".")
      playerManager.play(id.toInt())
    }

    // The session gives milliseconds and this passes whole seconds, so 93500 ms becomes 93 and the
    // remainder is dropped.
    override fun onSeekTo(pos: Long) {
      d(".")
      playerManager.seek((pos / 1000).toInt())
    }

    override fun onStop() {
      d(".")
      playerManager.stop()
    }
  }

  /**
   * One builder is reused for every song, starting with the placeholder art, so a key not
   * overwritten keeps its last value; the art stays the previous cover until a new bitmap is put.
   */
  val builder: MediaMetadataCompat.Builder by lazy {
    MediaMetadataCompat.Builder().putBitmap(MediaMetadataCompat.METADATA_KEY_ART,
      resources.bitmap(notificationConfig.placeholderRes))
  }

  override fun onBind(intent: Intent): IBinder? {
    return null
  }

  override fun onCreate() {
    super.onCreate()
    v(".")
    session = MediaSessionCompat(applicationContext, mediaSessionTag)
    session.setCallback(sessionCallbacks)
    // Asks the session to deliver media button and transport control events to sessionCallbacks.
    session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
    // Tapping the session's UI opens the app activity; FLAG_UPDATE_CURRENT refreshes the extras of
    // an existing PendingIntent with request code 0 instead of keeping stale ones.
    session.setSessionActivity(PendingIntent.getActivity(this, 0, wonderFMActivityIntent,
      PendingIntent.FLAG_UPDATE_CURRENT))
    session.setActive(true)

    subs = CompositeSubscription()
    val logNext: (Any) -> Unit = { d(it.toString()) }
    // Updates twice per track: first metadata and notification without a cover so the text changes
    // immediately, then again once bitmapForSongObservable delivers the cover.
    subs.add(playerManager
      .observeTrackChange()
      .observeOn(AndroidSchedulers.mainThread())
      .map { it.first }
      .doOnNext { updateMetaData(song = it) }
      .doOnNext { updateNotification(playerManager.playState) }
      .flatMap(bitmapForSongObservable)
      .doOnNext { updateMetaData(it.song, it.cover) }
      .doOnNext { updateNotification(playerManager.playState) }
      .subscribe(logNext, errorListener) { d("track change subscription complete") }
    )
    // IDLE is dropped here, so the session and notification keep the last non-idle state; for
    // every other state the session state is set before the notification is rebuilt.
    subs.add(playerManager
      .observePlayerStateChanges()
      .observeOn(AndroidSchedulers.mainThread())
      .filter { it != PlayerManager.PlayState.IDLE }
      .doOnNext { updatePlayState(it) }
      .doOnNext { updateNotification(it) }
      .subscribe(logNext, errorListener) { d("play state change subscription complete") }
    )
  }

  /**
   * Notification buttons start this service with media-button intents; handleIntent turns their
   * key events into sessionCallbacks calls. START_NOT_STICKY keeps the system from recreating the
   * service after killing it.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    d("intent: " + intent + ", flags: " + flags + ", startId: " + startId)
    MediaButtonReceiver.handleIntent(session, intent)
    return START_NOT_STICKY
  }

  override fun onDestroy() {
    v(".")
    removeNotification()
    session.setActive(false)
    session.release()
    subs.unsubscribe()
    super.onDestroy()
  }

  /**
   * Builds a fresh notification through MediaStyleHelper for the session on each call; when the
   * helper gives null, the call does nothing at all.
   */
  private val updateNotification: (PlayerManager.PlayState) -> Unit = { state ->
    d(state.toString())
    MediaStyleHelper.from(applicationContext, session)?.apply {
      setSmallIcon(notificationConfig.smallIconRes)
      setColor(notificationConfig.notificationColor)
      // Each button's PendingIntent is built from a media key code rather than a custom action.
      addAction(notificationConfig.backIconRes, "previous",
        MediaStyleHelper.getActionIntent(this@PlaybackService, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
      addAction(playPauseIconForState(state), "play/pause",
        MediaStyleHelper.getActionIntent(this@PlaybackService, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
      addAction(notificationConfig.nextIconRes, "next",
        MediaStyleHelper.getActionIntent(this@PlaybackService, KeyEvent.KEYCODE_MEDIA_NEXT))
      // Compact view shows actions 1 and 2, play/pause and next, counted in the order they were
      // added above; previous appears only when the notification is expanded.
      setStyle(NotificationCompat.MediaStyle().setShowActionsInCompactView(1, 2).setMediaSession(session.sessionToken)
        .setShowCancelButton(true)
        .setCancelButtonIntent(MediaStyleHelper.getActionIntent(this@PlaybackService, KeyEvent.KEYCODE_MEDIA_STOP)))
      showNotification(state, build())
    }
  }

  fun updatePlayState(state: PlayerManager.PlayState) {
    d(state.toString())
    with(PlaybackStateCompat.Builder()) {
      setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE
        or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_STOP
        or PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM)
      // The player reports seconds and the session wants milliseconds: position 42 gives 42000.
      val pos = playerManager.playPosition.toLong() * 1000
      when (state) {
        // Speed 1F tells the session that position advances in real time from pos.
        PlayerManager.PlayState.PLAYING -> setState(PlaybackStateCompat.STATE_PLAYING, pos, 1F)
        PlayerManager.PlayState.PAUSED -> setState(PlaybackStateCompat.STATE_PAUSED, pos, 1F)
        PlayerManager.PlayState.BUFFERING -> setState(PlaybackStateCompat.STATE_BUFFERING, pos, 1F)
        PlayerManager.PlayState.IDLE -> setState(PlaybackStateCompat.STATE_NONE, pos, 1F)
        // STOPPED sets no state on the builder; it leaves foreground, removing the notification,
        // and asks the service to stop, while the playback state below is still pushed.
        PlayerManager.PlayState.STOPPED -> {
          stopForeground(true)
          stopSelf()
        }
      }
      session.setPlaybackState(build())
    }
  }

  /**
   * bitmap is null for the first, text-only update, which leaves the art from the previous call in
   * place.
   */
  fun updateMetaData(song: AppSong, bitmap: Bitmap? = null) {
    d("song: " + song)
    with(builder) {
      putText(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
      putText(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist.name)
      // Duration in seconds becomes milliseconds, e.g. 215 gives 215000.
      putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.track.duration.toLong() * 1000)
      if (bitmap != null) putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap)
      session.setMetadata(build())
    }
  }

  /**
   * Always promotes to foreground first so the notification is posted, then for IDLE and PAUSED
   * drops foreground while keeping the notification visible, so the service is no longer held in
   * the foreground while nothing plays.
   */
  fun showNotification(state: PlayerManager.PlayState, notification: Notification) {
    d(state.toString())
    startForeground(NOTIFICATION_ID, notification)

    when (state) {
      // Shutdown itself is started in updatePlayState.
      PlayerManager.PlayState.STOPPED -> i("service should be shutting down")
      PlayerManager.PlayState.IDLE, PlayerManager.PlayState.PAUSED -> {
        stopForeground(false)
        i("Service in background")
      }
      else -> i("Service in foreground")
    }
  }

  /**
   * Cancels by NOTIFICATION_ID as well, covering a notification left posted after
   * stopForeground(false).
   */
  private fun removeNotification() {
    d("removing notification")
    stopForeground(true)
    NotificationManagerCompat.from(applicationContext).cancel(NOTIFICATION_ID)
  }

  /**
   * The button shows the action it will perform: pause while playing or buffering, play otherwise.
   */
  fun playPauseIconForState(state: PlayerManager.PlayState): Int {
    return when (state) {
      PlayerManager.PlayState.BUFFERING, PlayerManager.PlayState.PLAYING -> notificationConfig.pauseIconRes
      PlayerManager.PlayState.PAUSED, PlayerManager.PlayState.STOPPED, PlayerManager.PlayState.IDLE -> notificationConfig.playIconRes
    }
  }

  companion object {
    /**
     * Explicit intent for this service, shared by start and stop.
     */
    fun intent(context: Context): Intent {
      return Intent(context, PlaybackService::class.java)
    }

    @JvmStatic
    fun start(context: Context) {
      context.startService(intent(context))
    }

    @JvmStatic
    fun stop(context: Context) {
      context.stopService(intent(context))
    }
  }
}
