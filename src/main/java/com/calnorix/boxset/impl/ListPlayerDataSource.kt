/*
 * Serves tracks from an in-memory list through a cursor index and returns Track.EMPTY, not an
 * exception, whenever the cursor is outside the list.
 */
package com.calnorix.boxset.impl

import com.calnorix.boxset.PlayerDataSource
import com.calnorix.boxset.Track

class ListPlayerDataSource : PlayerDataSource {

    private val START_INDEX = -1
    override var index: Int = START_INDEX

    /**
     * A new list resets the cursor to -1, so the next nextTrack returns element 0.
     */
    var trackList: List<Track> = listOf()
    set(value) {
        field = value
        index = START_INDEX
    }

    /**
     * The cursor moves even past either end: with two tracks, a third nextTrack sets index 2 and
     * returns EMPTY, and previousTrack then returns element 1.
     */
    override fun nextTrack(): Track = (++index).let { get(it) }

    override fun previousTrack(): Track = (--index).let { get(it) }

    override fun trackAtIndex(i: Int): Track = i.let { index = it; get(it) }

    override fun peekNext(): Track = get(index + 1)

    private operator fun get(i: Int): Track = if (i in trackList.indices) trackList[i] else Track.EMPTY
}
