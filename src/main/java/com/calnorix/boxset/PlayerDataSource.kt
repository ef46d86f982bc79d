package com.calnorix.boxset

interface PlayerDataSource {
    val index: Int


    /**
     * Notifies the consumer that the next track should be played. This does not include shuffle etc
     *
     * @return the next track
     */
    fun nextTrack(): Track

    /**
     * Returns the track that will play next without actually advancing
     */
    fun peekNext(): Track

    /**
     * Notifies the consumer that the previous track should be played. This does not include shuffle etc
     *
     * @return the previous track
     */
    fun previousTrack(): Track

    /**
     * Returns the track at [index] in our queue
     */
    fun trackAtIndex(index: Int): Track

    /**
     * A placeholder source. Its index is always NONE, and every lookup returns Track.EMPTY, even
     * for an out-of-range index.
     */
    companion object EMPTY : EmptyObject, PlayerDataSource {
        override val index: Int
            get() = MediaPlayer.NONE

        /**
         * nextTrack and previousTrack never move the position, so they return the same result as
         * the peek.
         */
        override fun nextTrack(): Track = Track.EMPTY
        override fun previousTrack(): Track = Track.EMPTY
        override fun trackAtIndex(index: Int): Track = Track.EMPTY
        override fun peekNext(): Track = Track.EMPTY

    }
}
