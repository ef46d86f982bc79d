package com.calnorix.boxset

/**
 * Players come from playerForTrack and must be handed back through recyclePlayer instead of being
 * released directly.
 */
interface MediaPlayerFactory {

    /**
     * Fetch a [MediaPlayer] for the given [track]
     */
    fun playerForTrack(track: Track, stateChangeListener: (MediaPlayer, MediaPlayer.State) -> Unit, eventListener: (MediaPlayer, MediaPlayer.Event, Any) -> Unit): MediaPlayer

    /**
     * Call [MediaPlayer.release] on [player] and return it back into the "pool". Calling any method
     * on [player] after calling this method yields undefined results
     */
    fun recyclePlayer(player: MediaPlayer)

    /**
     * Call [MediaPlayer.release] on all the players owned by this instance. Calling any method
     * on all the players after calling this method yields undefined results. This will wipe
     * out the caches of all the underlying players.
     */
    fun clearCache()
}
