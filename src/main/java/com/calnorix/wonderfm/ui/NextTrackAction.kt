/*
 * Skips to the next track through the player manager on each click event.
 */
package com.calnorix.wonderfm.ui

import rx.functions.Action1

class NextTrackAction(private val presenter: TrackQueuePlayerPresenter) : Action1<Unit> {
    override fun call(click: Unit) {
        presenter.playerManager.next()
    }
}
