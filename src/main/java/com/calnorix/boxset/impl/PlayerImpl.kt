/*
 * Plays a PlayerDataSource's tracks through one MediaPlayer at a time, taken from a
 * MediaPlayerFactory. Commands such as play, next and previous pull a Track from the data source
 * and pass it to playTrack. playTrack asks the factory for a player wired to this object's two
 * listener lambdas, then calls prepare. The player reports its states back, and
 * mediaPlayerStateChangeListener turns them into this Player's state and events: PREPARED starts
 * playback, STARTED sets PLAYING, and PLAYBACK_COMPLETE advances to the next track.
 */
package com.calnorix.boxset.impl

import com.calnorix.boxset.EmptyObject
import com.calnorix.boxset.MediaPlayer
import com.calnorix.boxset.MediaPlayerFactory
import com.calnorix.boxset.Player
import com.calnorix.boxset.Player.Companion.NONE
import com.calnorix.boxset.Player.Event
import com.calnorix.boxset.Player.Event.*
import com.calnorix.boxset.Player.State
import com.calnorix.boxset.Player.State.*
import com.calnorix.boxset.PlayerDataSource
import com.calnorix.boxset.Track

import timber.log.Timber

class PlayerImpl(
        override val stateChangeListener: (Player, State) -> Unit,
        override val eventListener: (Player, Event, Any) -> Unit,
        override val dataSource: PlayerDataSource,
        override val mediaPlayerFactory: MediaPlayerFactory) : Player {
    /**
     * The listener is called on every assignment, even when the new state equals the old one.
     */
    override var state: State = IDLE
    set(value) {
        field = value
        stateChangeListener(this, value)
    }

    override val position: Int get() = mediaPlayer.position


    /**
     * The replaced player is recycled unless it is an EmptyObject, and that happens before
     * TRACK_CHANGED, which carries the new track paired with dataSource.index.
     */
    var mediaPlayer: MediaPlayer = MediaPlayer.EMPTY
    set(newPlayer) {
        val oldPlayer = field
        field = newPlayer
        if (oldPlayer !is EmptyObject) {
            mediaPlayerFactory.recyclePlayer(oldPlayer)
        }

        // let the listener know that the track is changing
        if (newPlayer !is EmptyObject) eventListener(this, TRACK_CHANGED, newPlayer.track to dataSource.index)
    }


    override fun play(trackIndex: Int) {
        // Any negative index, for example -3, is treated as NONE, meaning resume or continue
        // rather than jump to a track.
        val i = when {
            trackIndex < 0 -> NONE
            else -> trackIndex
        }

        if (i == NONE) {
            when (state) {
                PAUSED -> mediaPlayer.start()
                // From IDLE or STOPPED the data source cursor advances, so playback moves on
                // rather than replaying the last track.
                IDLE, STOPPED -> playTrack(dataSource.nextTrack())
                PLAYING, BUFFERING -> Timber.d("playing already playing or buffering")
            }
        } else {
            // trackAtIndex also moves the data source cursor to i, so later next and previous
            // calls continue from that track.
            playTrack(dataSource.trackAtIndex(i))
        }
    }

    override fun pause() {
        mediaPlayer.pause()
    }

    override fun toggle() {
        when (state) {
            IDLE -> play()
            PLAYING -> pause()
            PAUSED -> play()
            BUFFERING -> Timber.w("Player buffering, unable to toggle")
            STOPPED -> play()
        }
    }

    override fun next() {
        val track = dataSource.nextTrack()
        playTrack(track)
    }

    override fun previous() {
        val track = dataSource.previousTrack()
        playTrack(track)
    }

    override fun seek(position: Int) = mediaPlayer.seek(position)

    /**
     * Clearing mediaPlayer recycles the current player before the state becomes STOPPED; a later
     * play() from STOPPED then takes the next track from the data source.
     */
    override fun stop() {
        Timber.v("current state == $state")

        mediaPlayer = MediaPlayer.EMPTY
        state = STOPPED

        mediaPlayerFactory.clearCache()
    }

    override fun setVolume(volume: Float) {
        mediaPlayer.setVolume(volume)
    }

    /**
     * A replaced player's late callbacks fail the identity check below and cannot change this
     * Player's state.
     */
    val mediaPlayerStateChangeListener: (MediaPlayer, MediaPlayer.State) -> Unit = { mp, mpState ->
        // check that events coming in are from the current mediaPlayer
        if (mp === mediaPlayer) {
            when (mpState) {
                MediaPlayer.State.PREPARING -> state = BUFFERING
                MediaPlayer.State.PREPARED -> mp.start()
                MediaPlayer.State.STARTED -> {
                    state = PLAYING
                    eventListener(this, TRACK_STARTED, mp.track)
                }
                MediaPlayer.State.PAUSED -> state = PAUSED
                // TRACK_FINISHED goes out before next(); if the data source then returns an
                // EmptyObject track, playTrack resets to IDLE.
                MediaPlayer.State.PLAYBACK_COMPLETE -> {
                    eventListener(this, TRACK_FINISHED, mp.track)
                    next()
                }
                MediaPlayer.State.BUFFERING -> {
                    Timber.i("mediaPlayer is buffering")
                    state = BUFFERING
                }
                // An error is only reported: state stays as it was and playback does not advance.
                MediaPlayer.State.ERROR -> {
                    Timber.w("error playing track: ${mp.track}")
                    eventListener(this, TRACK_ERROR, mp.track)
                }
                else -> {
                    Timber.w("MediaPlayer did not start, state: $mpState")
                }
            }
        }
    }

    val mediaPlayerEventListener: (MediaPlayer, MediaPlayer.Event, Any) -> Unit = { mp, event, info ->
        if (mp == mediaPlayer) {
            // Only position and buffering updates are forwarded; other events from the media
            // player are dropped.
            when (event) {
                MediaPlayer.Event.POSITION_CHANGED -> eventListener(this, POSITION_CHANGED, info)
                MediaPlayer.Event.BUFFERING_UPDATE -> eventListener(this, BUFFERING_UPDATE, info)
            }
        }
    }


    private fun playTrack(track: Track) {
        // An EmptyObject track, such as one past the end of the list, stops playback by resetting
        // to IDLE instead of preparing a player.
        if (track is EmptyObject) reset()
        else {
            val player = mediaPlayerFactory.playerForTrack(track, mediaPlayerStateChangeListener, mediaPlayerEventListener)
            playMediaPlayer(player)
        }
    }

    private fun playMediaPlayer(player: MediaPlayer) {
        // Assigning before prepare lets the state callbacks that prepare triggers pass the
        // current-player check.
        mediaPlayer = player
        player.prepare()
    }

    private fun reset() {
        state = IDLE
        mediaPlayer = MediaPlayer.EMPTY
    }
}
