/*
 * For each song list, subscribes to the next track change only, passing it through the presenter's
 * track-change transformer.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.data.AppSong
import rx.functions.Action1

class TrackChangeSubscriber(private val presenter: TrackQueuePlayerPresenter) : Action1<List<AppSong>> {
    override fun call(songs: List<AppSong>) {
        presenter.playerManager.observeTrackChange()
                .take(1)
                .compose(presenter.trackChangesTransformer)
                .subscribe()
    }
}
