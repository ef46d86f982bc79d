/*
 * Shows elapsed playback in the view, truncated to whole seconds (12.9 becomes 12); it works as a
 * Kotlin function and as an Rx action.
 */
package com.calnorix.wonderfm.ui

import rx.functions.Action1

class PlayPositionAction(private val presenter: TrackQueuePlayerPresenter) : Function1<Float, Unit>, Action1<Float> {
    override fun invoke(secondsPlayed: Float) {
        call(secondsPlayed)
    }

    override
    fun call(seconds: Float) {
        presenter.view.setPlayPosition(seconds.toInt(), false)
    }
}
