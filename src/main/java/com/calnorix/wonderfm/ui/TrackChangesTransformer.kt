/*
 * Adds side effects to a stream of song-and-index pairs and passes the items through unchanged:
 * each pair sets the view's selection, then its current song, then is logged.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.data.AppSong

import rx.Observable

internal class TrackChangesTransformer(val presenter: TrackQueuePlayerPresenter) : Observable.Transformer<Pair<AppSong, Int>, Pair<AppSong, Int>> {

    override
    fun call(observable: Observable<Pair<AppSong, Int>>): Observable<Pair<AppSong, Int>> {
        return observable
                .doOnNext(SetSelectedAction(this))
                .doOnNext(SetCurrentSongAction(this))
                .doOnNext(LogTrackChangeAction)
    }
}
