package com.calnorix.boxset

/**
 * Plays the tracks of a [PlayerDataSource] one [MediaPlayer] at a time, as a [Stream] builds it.
 * State changes go to [stateChangeListener], everything else to [eventListener].
 */
interface Player {

    val stateChangeListener: (Player, State) -> Unit

    /**
     * TRACK_CHANGED carries the pair (track, index), TRACK_STARTED, TRACK_FINISHED and TRACK_ERROR
     * the track, POSITION_CHANGED and BUFFERING_UPDATE the value the [MediaPlayer] reported.
     */
    val eventListener: (Player, Event, Any) -> Unit

    val dataSource: PlayerDataSource

    val mediaPlayerFactory: MediaPlayerFactory

    val state: State

    /**
     * The position of the current track, or [NONE] when there is none.
     */
    val position: Int

    /**
     * Plays the track at [trackIndex], or with [NONE] resumes or continues from the data source.
     */
    fun play(trackIndex: Int = NONE)

    fun pause()

    fun toggle()

    fun next()

    fun previous()

    fun seek(position: Int)

    fun stop()

    /**
     * @param [volume] from 0f to 1f, see [MediaPlayer.VOLUME_FULL] and [MediaPlayer.VOLUME_DUCK]
     */
    fun setVolume(volume: Float)

    enum class State {
        IDLE,
        PLAYING,
        PAUSED,
        BUFFERING,
        STOPPED
    }

    enum class Event {
        TRACK_CHANGED,
        TRACK_STARTED,
        TRACK_FINISHED,
        TRACK_ERROR,
        POSITION_CHANGED,
        BUFFERING_UPDATE
    }

    companion object {
        const val NONE = -1
    }
}
