package com.calnorix.wonderfm.ui

import rx.functions.Action1

internal class PlayPositionAction(private val presenter: TrackQueuePlayerPresenter) : Action1<Float> {

    override
    fun call(seconds: Float) {
        // Fractional seconds are truncated, so 12.9 becomes 12.
        presenter.view.setPlayPosition(seconds.toInt(), false)
    }
}
