/*
 * Turns a playlist with no songs into an error stream and passes any other playlist through
 * unchanged, so an empty star list reaches the subscriber's error handler.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.domain.Playlist
import rx.Observable
import rx.functions.Func1

object EmptyStarsCheck : Func1<Playlist, Observable<Playlist>> {
    override fun call(playlist: Playlist): Observable<Playlist> {
        return if (playlist.songs.size == 0) {
            Observable.error<Playlist>(RuntimeException("No stars received, tell your friend to star some tracks!"))
        } else {
            Observable.just(playlist)
        }
    }
}
