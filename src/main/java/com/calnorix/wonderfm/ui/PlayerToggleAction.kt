/*
 * Toggles play and pause on the player manager for each click.
 */
package com.calnorix.wonderfm.ui

class PlayerToggleAction(private val presenter: TrackQueuePlayerPresenter) : Function1<Unit, Unit> {
    override fun invoke(click: Unit) {
        presenter.playerManager.togglePlay()
    }
}
