package com.calnorix.wonderfm.ui

class PlayPositionAction(private val presenter: TrackQueuePlayerPresenter) : Function1<Float, Unit> {
    override fun invoke(secondsPlayed: Float) {
        // Fractions are dropped, so 12.9 seconds shows as 12.
        presenter.view.setPlayPosition(secondsPlayed.toInt())
    }
}
