package com.calnorix.boxset

import rx.j

/**
 * A Session represents an authenticated and authorized user
 */
interface StreamSession {
    fun login(): rx.j<StreamUser>
    fun logout(): rx.j<StreamUser>

    /**
     * Return the current information for the user of this session.
     */
    fun currentUser(): rx.j<StreamUser>

    fun currentUserUpdates(): rx.j<StreamUser>

    /**
     * Favorites the `track` and returns an observable that just replays the track itself.
     */
    fun favorite(track: Track): rx.j<Track>

    /**
     * Unfavorites the `track` and returns an observable that just replays the track itself.
     */
    fun unfavorite(track: Track): rx.j<Track>

    /**
     * A placeholder session. Every call returns j.a with an IllegalStateException built from
     * emptyMsg(), so no call succeeds.
     */
    companion object EMPTY : EmptyObject, StreamSession {
        override fun login(): j<StreamUser> = j.a(IllegalStateException(emptyMsg()))
        override fun logout(): j<StreamUser> = j.a(IllegalStateException(emptyMsg()))
        override fun currentUser(): j<StreamUser> = j.a(IllegalStateException(emptyMsg()))
        override fun currentUserUpdates(): j<StreamUser> = j.a(IllegalStateException(emptyMsg()))
        // favorite and unfavorite fail the same way as the user calls, even though they return
        // j<Track>.
        override fun favorite(track: Track): j<Track> = j.a(IllegalStateException(emptyMsg()))
        override fun unfavorite(track: Track): j<Track> = j.a(IllegalStateException(emptyMsg()))
    }
}
