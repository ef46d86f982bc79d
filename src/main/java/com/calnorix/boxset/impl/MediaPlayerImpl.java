/*
 * Wraps one android.media.MediaPlayer for a single track and keeps its own State, which follows
 * the platform player's lifecycle and decides whether prepare, start, pause, seek and stop may
 * run. Every transition goes through setState, which tells the state listener and, each time
 * STARTED is entered, starts ProgressPoller. ProgressPoller is a Handler that sends position
 * events about once a second while the track plays. The platform callbacks registered in the
 * constructor feed into setState or the event listener. release moves the player to END, which
 * also ends polling at its next tick.
 */
package com.calnorix.boxset.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calnorix.boxset.MediaPlayer;
import com.calnorix.boxset.Track;

import static com.calnorix.boxset.Log_channelsKt.LOG_CACHING;

import timber.log.Timber;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.EnumSet;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;

public class MediaPlayerImpl implements MediaPlayer {

  /**
   * Set by the constructor to INITIALIZED or ERROR, then changed only through setState.
   */
  private MediaPlayer.State state;
  private final android.media.MediaPlayer mediaPlayer;
  private final Track track;

  // reports the playing position once per second while playing
  private final ProgressPoller progressPoller = new ProgressPoller(this);

  private Function2<MediaPlayer, State, Unit> stateChangeListener;

  /**
   * Package-private so that ProgressPoller can call it directly on the player it polls.
   */
  Function3<MediaPlayer, MediaPlayer.Event, Object, Unit> eventListener;

  /**
   * Used only by release, which holds it while it frees the platform player and detaches
   * callbacks.
   */
  private final Object LOCK = new Object();

  /**
   * The field is assigned before the listener runs, so a listener that calls getState sees the new
   * value. Buffering end and start both enter STARTED, so either one starts a new polling chain.
   */
  final void setState(MediaPlayer.State state) {
    this.state = state;
    stateChangeListener.invoke(this, state);
    if (state == MediaPlayer.State.STARTED) {
      progressPoller.start();
    }
  }

  /**
   * Converts whole milliseconds to seconds by truncation, so 2999 ms gives 2. In ERROR,
   * getCurrentPosition gives 0.
   */
  public int getPosition() {
    return (int) (getCurrentPosition() / 1000);
  }

  /**
   * The listeners must be assigned before setDataSource because setState calls stateChangeListener
   * at once. A null listener here would throw NullPointerException from the constructor.
   */
  public MediaPlayerImpl(
      final Context context,
      final Track track,
      final String uri,
      final Function2<MediaPlayer, State, Unit> stateChangeListener,
      final Function3<MediaPlayer, MediaPlayer.Event, Object, Unit> eventListener) {
    this.track = track;
    this.stateChangeListener = stateChangeListener;
    this.eventListener = eventListener;

    mediaPlayer = new android.media.MediaPlayer();
    // Callbacks are attached before the data source is set, so they are in place before any later
    // prepare call.
    setupListeners();

    try {
      // Only IOException is caught and turned into ERROR. Any other exception from parsing or
      // setting the source leaves the constructor.
      mediaPlayer.setDataSource(context, Uri.parse(uri));
      setState(MediaPlayer.State.INITIALIZED);
    } catch (IOException e) {
      Timber.e(e, e.getMessage());
      setState(MediaPlayer.State.ERROR);
    }
  }

  /**
   * Fills in listeners that only log a warning and return null as their Unit result, so setState
   * and the buffering callback always have something to call.
   */
  public MediaPlayerImpl(
      final Context context,
      final Track track,
      final String uri) {
    this(context, track, uri,
        new Function2<MediaPlayer, State, Unit>() {
          @Override public Unit invoke(MediaPlayer mediaPlayer, State state) {
            Timber.w("No State listener set: \ntrack: %s, \nstate: %s", track, state);
            return null;
          }
        },
        new Function3<MediaPlayer, MediaPlayer.Event, Object, Unit>() {
          @Override public Unit invoke(MediaPlayer mediaPlayer, Event event, Object o) {
            Timber.w("No event listener set: \ntrack; %s, \nevent: %s", track, event);
            return null;
          }
        }
    );
  }

  private void setupListeners() {

    mediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(android.media.MediaPlayer mp) {
        Timber.d("onPrepared: %s", getTrack());
        // Completes the prepareAsync started in prepare and moves the player from PREPARING to
        // PREPARED.
        setState(MediaPlayer.State.PREPARED);
      }
    });

    mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(android.media.MediaPlayer mediaPlayer) {
        Timber.d("onCompletion: %s", getTrack());
        setState(MediaPlayer.State.PLAYBACK_COMPLETE);
      }
    });

    mediaPlayer.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
      @Override
      public void onBufferingUpdate(android.media.MediaPlayer mediaPlayer, int percent) {
        Timber.d("onBufferingUpdate: %d, track: %s", percent, getTrack());
        // The percentage is sent boxed as a Float, not an Integer, so listeners must cast it to
        // Float.
        eventListener.invoke(MediaPlayerImpl.this, MediaPlayer.Event.BUFFERING_UPDATE, (float) percent);
      }
    });

    mediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(android.media.MediaPlayer mediaPlayer, int what, int extra) {
        Timber.d("on error");
        setState(MediaPlayer.State.ERROR);
        // Returning true marks the error as handled, so the platform does not call the completion
        // listener afterwards and the state stays ERROR.
        return true;
      }
    });

    mediaPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(android.media.MediaPlayer mediaPlayer, int what, int extra) {
        Timber.d("on info - supplied: %d", what);
        // BUFFERING_START moves the player to BUFFERING and BUFFERING_END moves it back to
        // STARTED. Other info codes are only logged.
        switch (what) {
          case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
            Timber.d("MEDIA_INFO_BUFFERING_START");
            setState(MediaPlayer.State.BUFFERING);
            break;

          case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
            Timber.d("MEDIA_INFO_BUFFERING_END");
            setState(MediaPlayer.State.STARTED);
            break;
        }
        return false;
      }
    });

    mediaPlayer.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
      @Override
      public void onSeekComplete(android.media.MediaPlayer mp) {
        Timber.d("onSeekComplete for MediaPlayer: " + mp);
      }
    });
  }

  @Override
  public Track getTrack() {
    return track;
  }

  public void setStateChangeListener(Function2<MediaPlayer, State, Unit> stateChangeListener) {
    this.stateChangeListener = stateChangeListener;
  }

  @Override
  public Function2<MediaPlayer, State, Unit> getStateChangeListener() {
    return stateChangeListener;
  }

  public void setEventListener(Function3<MediaPlayer, MediaPlayer.Event, Object, Unit> eventListener) {
    this.eventListener = eventListener;
  }

  @Override
  public Function3<MediaPlayer, MediaPlayer.Event, Object, Unit> getEventListener() {
    return eventListener;
  }

  @Override
  public void prepare() {
    Timber.d("\ntrack: %s, \nstate: %s", getTrack(), getState());
    // The branches are checked in order. PREPARING only logs. ERROR sends ERROR to the listener
    // again. PAUSED and PREPARED are reported as PREPARED without calling the platform player.
    if (MediaPlayer.State.PREPARING == state) {
      Timber.w("player already preparing");
    } else if (MediaPlayer.State.ERROR == state) {
      setState(state);
    } else if (state == MediaPlayer.State.PAUSED || state == MediaPlayer.State.PREPARED) {
      setState(MediaPlayer.State.PREPARED);
    } else if (!EnumSet.of(MediaPlayer.State.INITIALIZED, MediaPlayer.State.STOPPED).contains(state)) {
      String msg = "Cannot called prepareAsync when media player state is not INITIALIZED or STOPPED. State is " + state;
      Timber.e(new IllegalStateException(msg), msg);
      setState(MediaPlayer.State.ERROR);
    } else {
      try {
        mediaPlayer.prepareAsync();
        // PREPARING is set only after prepareAsync returns. PREPARED comes later through
        // onPrepared.
        setState(MediaPlayer.State.PREPARING);
      } catch (Exception e) {
        Timber.e(e,
              "Unable to prepare player for track: %s, exception message: %s",
              track.toString(),
              e.getMessage());
        setState(MediaPlayer.State.ERROR);
      }
    }
  }

  /**
   * In ERROR or END the platform player is not queried and the result is false. If the query
   * throws, the player moves to ERROR and the result is also false.
   */
  final boolean isPlaying() {
    final State s = getState();

    boolean playing = false;

    if (EnumSet.of(State.ERROR, State.END).contains(s)) {
      Timber.w("state = %s", s);

    } else {

      try {
        playing = mediaPlayer.isPlaying();
      } catch (Exception e) {
        Timber.e(e, e.getMessage());
        setState(MediaPlayer.State.ERROR);
      }
    }

    return playing;
  }

  /**
   * Takes milliseconds and clamps them to the duration when the duration is known. For example,
   * with a duration of 180000 a request for 200000 seeks to 180000. If the duration is not
   * positive, msec is passed through unchanged.
   */
  private void seekTo(final int msec) {
    if (!EnumSet.of(MediaPlayer.State.PREPARED,
                    MediaPlayer.State.STARTED,
                    MediaPlayer.State.PAUSED,
                    MediaPlayer.State.PLAYBACK_COMPLETE).contains(state)) {
      final IllegalStateException err = new IllegalStateException(
          "Cannot seekTo when state is not PREPARED, STARTED, PAUSED or PLAYBACK_COMPLETE. It is " + state);
      Timber.e(err, err.getMessage());
      setState(MediaPlayer.State.ERROR);

    } else {
      final android.media.MediaPlayer mp = mediaPlayer;
      final int dur = getDuration();
      Timber.d("seekTo(" + msec + ") - getDuration() " + dur);
      try {
        if (dur > 0) {
          if (msec <= dur) {
            Timber.d("Seek to msec: " + msec);
            mp.seekTo(msec);
          } else {
            Timber.d("Seek to duration: " + dur);
            mp.seekTo(dur);
          }
        } else {
          Timber.d("Seek to msec: " + msec);
          mp.seekTo(msec);
        }
      } catch (Exception e) {
        Timber.e(e, e.getMessage());
        setState(MediaPlayer.State.ERROR);
      }
    }
  }

  /**
   * Pauses the track if possible
   */
  public void pause() {
    Timber.d("pause()");
    // Pausing in PAUSED again is allowed. Any other state only logs and leaves the state as it
    // was.
    if (EnumSet.of(MediaPlayer.State.STARTED, MediaPlayer.State.PAUSED).contains(state)) {
      try {
        mediaPlayer.pause();
        setState(MediaPlayer.State.PAUSED);
      } catch (Exception e) {
        Timber.e(e, e.getMessage());
        setState(MediaPlayer.State.ERROR);
      }
    } else {
      Timber.d("pause() - trying to pause when state is not STARTED. It is " + state);
    }
  }

  /**
   * Seek playback to the supplied position in seconds, if applicable.
   *
   * @param pos time in seconds
   */
  public void seek(int pos) {
    // Seconds become milliseconds, so 90 becomes 90000.
    seekTo(pos * 1000);
  }

  /**
   * Starts or resumes playback. If playback had previously been paused, playback will continue from
   * where it was paused. If playback had been stopped, or never started before, playback will start
   * at the beginning.
   */
  public void start() {
    Timber.d("start()");
    // A call in BUFFERING or any state not listed only logs. A successful start enters STARTED,
    // which starts a polling chain.
    if (EnumSet.of(MediaPlayer.State.PREPARED,
                   MediaPlayer.State.STARTED,
                   MediaPlayer.State.PAUSED,
                   MediaPlayer.State.PLAYBACK_COMPLETE).contains(state)) {
      try {
        mediaPlayer.start();
        setState(MediaPlayer.State.STARTED);
      } catch (Exception e) {
        Timber.e(e, e.getMessage());
        setState(MediaPlayer.State.ERROR);
      }
    } else {
      Timber.d("start() - Cannot start with state " + state);
    }
  }

  /**
   * Stops playback if the current state allows it; a failing stop moves the player to ERROR.
   */
  public void stop() {
    Timber.d("stopPlayer() - state: " + state);
    // Only IllegalStateException is caught and turned into ERROR. Other exceptions from stop leave
    // this method.
    if (EnumSet.of(MediaPlayer.State.PREPARED,
                   MediaPlayer.State.STARTED,
                   MediaPlayer.State.STOPPED,
                   MediaPlayer.State.PAUSED,
                   MediaPlayer.State.PLAYBACK_COMPLETE).contains(state)) {
      try {
        mediaPlayer.stop();
        setState(MediaPlayer.State.STOPPED);
      } catch (IllegalStateException e) {
        Timber.e(e, e.getMessage());
        setState(MediaPlayer.State.ERROR);
      }
    } else {

      Timber.e("stopPlayer() - Cannot stopPlayer in state " + state + ". MediaPlayer: " + this);

    }
  }

  @Override
  public void setVolume(float volume) {
    // Applies the same volume to both channels and does not check the state.
    mediaPlayer.setVolume(volume, volume);
  }

  @Override
  public State getState() {
    return state;
  }

  /**
   * Releases resources associated with this MediaPlayer object. It is considered good practice to
   * call this method when you're done using the MediaPlayer. In particular, whenever an Activity of
   * an application is paused (its onPause() method is called), or stopped (its onStop() method is
   * called), this method should be invoked to release the MediaPlayer object, unless the
   * application has a special need to keep the object around. In addition to unnecessary resources
   * (such as memory and instances of codecs) being held, failure to call this method immediately if
   * a MediaPlayer object is no longer needed may also lead to continuous battery consumption for
   * mobile devices, and playback failure for other applications if no multiple instances of the
   * same codec are supported on a device. Even if multiple instances of the same codec are
   * supported, some performance degradation may be expected when unnecessary multiple instances are
   * used at the same time.
   */
  public void release() {
    Timber.d("releasing %s", getTrack());
    // The platform player is released first, then END is sent, then the callbacks are cleared.
    // Because the state is END, isPlaying returns false and any pending poll stops there.
    synchronized (LOCK) {
      mediaPlayer.release();
      setState(MediaPlayer.State.END);
      mediaPlayer.setOnPreparedListener(null);
      mediaPlayer.setOnCompletionListener(null);
      mediaPlayer.setOnErrorListener(null);
      mediaPlayer.setOnBufferingUpdateListener(null);
      mediaPlayer.setOnInfoListener(null);
      Timber.d("%s %s released", LOG_CACHING, getTrack());
    }
  }

  final long getCurrentPosition() {
    final long pos;
    final State s = getState();
    // In ERROR the result is 0 without asking the platform player. Every other state queries it.
    if (s == MediaPlayer.State.ERROR) {
      pos = 0;
    } else {
      pos = mediaPlayer.getCurrentPosition();
    }

    return pos;
  }

  /**
   * Returns the platform value directly without checking the state. seekTo treats a value of zero
   * or less as unknown.
   */
  public int getDuration() {
    return mediaPlayer.getDuration();
  }

  /**
   * The no-argument Handler constructor binds to the Looper of the thread that creates it, so poll
   * messages run on the thread that built the MediaPlayerImpl. The player is held through a
   * WeakReference, so a queued message does not keep it alive.
   */
  static class ProgressPoller extends Handler {

    private final int POLL_PROGRESS = 1;
    private final WeakReference<MediaPlayerImpl> weakMP;

    ProgressPoller(final MediaPlayerImpl mp) {
      weakMP = new WeakReference<MediaPlayerImpl>(mp);
    }

    public void start() {
      Timber.d(" - polling started");
      sendEmptyMessage(POLL_PROGRESS);
    }

    @Override
    public void handleMessage(Message msg) {
      // If the player has been collected, the poll falls through to the finished branch.
      final MediaPlayerImpl mp = weakMP != null ? weakMP.get() : null;
      switch (msg.what) {
        case POLL_PROGRESS:


          // A poll continues only while the player still exists and isPlaying is true. Pausing,
          // stopping, an error or release ends the chain.
          if (mp != null && mp.isPlaying()) {
            final long ms = mp.getCurrentPosition();
            // Reports the position in fractional seconds. For example, 12345 ms gives 12.345f, and
            // the next poll then waits 1000 - 345 = 655 ms.
            mp.eventListener.invoke(
                mp,
                MediaPlayer.Event.POSITION_CHANGED,
                ms / 1000f
            );
            // schedule the next poll at the next full second of playback
            sendMessageDelayed(obtainMessage(POLL_PROGRESS), 1000 - (ms % 1000));
          } else {
            Timber.d("polling finished");
          }
          break;
      }
    }
  }

}
