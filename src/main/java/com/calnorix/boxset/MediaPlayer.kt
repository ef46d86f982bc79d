package com.calnorix.boxset

import timber.log.Timber

interface MediaPlayer {

    /**
     * Prepare the player. This will do any necessary tasks to turn the player into a ready state.
     */
    fun prepare()

    /**
     * Starts playback
     */
    fun start()

    /**
     * Pause playback
     */
    fun pause()

    /**
     * Set the volume of the player
     *
     * @param [volume] the new volume 0f to 1f what the player should be set to.
     */
    fun setVolume(volume: Float)

    /**
     * Seeks to [position]
     *
     * @param [position] the absolute position to seek to
     */
    fun seek(position: Int)

    /**
     * Release's this players resources
     */
    fun release()

    /**
     * Reports the absolute position of this player or [NONE] if that does not apply
     */
    val position: Int

    /**
     * Reports the current state of the player
     */
    val state: State

    /**
     * Reports the track this player was instantiated with
     */
    val track: Track

    /**
     * Applications should use this field to listen to state changes
     */
    val stateChangeListener: (MediaPlayer, State) -> Unit

    /**
     * Applications should use this field to listen to other events not covered by [stateChangeListener]
     */
    val eventListener: (MediaPlayer, Event, Any) -> Unit

    enum class State {
        /**
         * We are in idle state.
         */
        IDLE,

        /**
         * The player is in an error state.
         */
        ERROR,

        /**
         * We have been initialized
         */
        INITIALIZED,

        /**
         * We are preparing to start playback
         */
        PREPARING,

        /**
         * We are prepared but not playing yet
         */
        PREPARED,

        /**
         * We are mid-playback
         */
        STARTED,

        /**
         * We have stopped playback.
         *
         *
         * Check the value of [position] to see
         * whether we have been stopped before playback completion or we have
         * reached the playback completion.
         */
        STOPPED,

        /**
         * We have reached the end of the track, but have not been stopped prior
         */
        PLAYBACK_COMPLETE,

        /**
         * The player is paused.
         */
        PAUSED,
        /**
         * The player is in end state and unusable.
         */
        END,


        /**
         * The player is in the process of buffering data
         */
        BUFFERING
    }

    /**
     * Events other than state changes ([POSITION_CHANGED], [BUFFERING_UPDATE]).
     * These events should be passed along to [eventListener].
     */
    enum class Event {
        /**
         * The playback position changed.
         */
        POSITION_CHANGED,

        /**
         * A buffering update along with the buffering percentage.
         */
        BUFFERING_UPDATE
    }

    companion object {
        /**
         * A sentinel value of -1. Callers must check for it before treating a position or index as
         * valid.
         */
        const val NONE = -1
        /**
         * Volume runs from 0f to 1f. Full volume is 1f.
         */
        const val VOLUME_FULL = 1f
        /**
         * Half of VOLUME_FULL, for example 1f * 0.5f = 0.5f when playback should duck.
         */
        const val VOLUME_DUCK = 0.5f

        /**
         * A placeholder player. Every method only passes emptyMsg() to Timber.w and changes nothing,
         * so its state stays END and its position stays NONE.
         */
        val EMPTY: MediaPlayer = object : EmptyObject, MediaPlayer {
            override fun prepare() = Timber.w(emptyMsg())
            override fun start() = Timber.w(emptyMsg())
            override fun pause() = Timber.w(emptyMsg())
            override fun setVolume(volume: Float) = Timber.w(emptyMsg())
            override fun seek(position: Int) = Timber.w(emptyMsg())
            override fun release() = Timber.w(emptyMsg())
            override val position: Int = NONE
            // It reports END rather than IDLE because this player can never be prepared or
            // started.
            override val state: State = State.END
            override val track: Track = Track.EMPTY
            // Both listeners ignore their arguments, so events sent to the placeholder are
            // dropped.
            override val stateChangeListener: (MediaPlayer, State) -> Unit = { _, _ -> Timber.w(emptyMsg()) }
            override val eventListener: (MediaPlayer, Event, Any) -> Unit = { _, _, _ -> Timber.w(emptyMsg()) }
        }
    }
}
