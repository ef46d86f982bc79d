/*
 * If the presenter already holds a track queue, that queue is reloaded, checked for favorites and
 * rebound to the view; otherwise the user is emitted unchanged.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.boxset.StreamUser
import rx.Observable
import rx.functions.Func1

class FavoritesOrUserFlow(private val presenter: TrackQueuePlayerPresenter) : Func1<StreamUser, Observable<out Any?>> {
    override fun call(user: StreamUser): Observable<out Any?> = if (presenter.hasCurrentTrackQueue()) {
        presenter.currentTrackQueue()
                .flatMap(presenter.identifyFavoritesIfLoggedIn)
                .doOnNext(presenter.bindSongQueueToView)
    } else {
        Observable.just(user)
    }
}
