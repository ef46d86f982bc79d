/*
 * Steps back to the previous track through the player manager on each click.
 */
package com.calnorix.wonderfm.ui

import rx.functions.Action1

class PreviousTrackAction(private val presenter: TrackQueuePlayerPresenter) : Action1<Unit> {
    override fun call(click: Unit) {
        presenter.playerManager.previous()
    }
}
