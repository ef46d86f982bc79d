package com.calnorix.boxset

import rx.Observable

/**
 * A Session represents an authenticated and authorized user
 */
interface StreamSession {
    fun login(): rx.Observable<StreamUser>
    fun logout(): rx.Observable<StreamUser>

    /**
     * Return the current information for the user of this session.
     */
    fun currentUser(): rx.Observable<StreamUser>

    fun currentUserUpdates(): rx.Observable<StreamUser>

    /**
     * Favorites the `track` and returns an observable that just replays the track itself.
     */
    fun favorite(track: Track): rx.Observable<Track>

    /**
     * Unfavorites the `track` and returns an observable that just replays the track itself.
     */
    fun unfavorite(track: Track): rx.Observable<Track>

    /**
     * A placeholder session. Every call returns Observable.error with an IllegalStateException built from
     * emptyMsg(), so no call succeeds.
     */
    companion object EMPTY : EmptyObject, StreamSession {
        override fun login(): Observable<StreamUser> = Observable.error(IllegalStateException(emptyMsg()))
        override fun logout(): Observable<StreamUser> = Observable.error(IllegalStateException(emptyMsg()))
        override fun currentUser(): Observable<StreamUser> = Observable.error(IllegalStateException(emptyMsg()))
        override fun currentUserUpdates(): Observable<StreamUser> = Observable.error(IllegalStateException(emptyMsg()))
        // favorite and unfavorite fail the same way as the user calls, even though they return
        // Observable<Track>.
        override fun favorite(track: Track): Observable<Track> = Observable.error(IllegalStateException(emptyMsg()))
        override fun unfavorite(track: Track): Observable<Track> = Observable.error(IllegalStateException(emptyMsg()))
    }
}
