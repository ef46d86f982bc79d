/*
 * Copies each play-state emission onto the presenter's view; a STOPPED state also clears the
 * selected song and scrolls the list to the selection.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.domain.PlayerManager

import rx.functions.Action1

internal class PlayerStateAction(private val presenter: TrackQueuePlayerPresenter) : Action1<PlayerManager.PlayState> {

    override
    fun call(playState: PlayerManager.PlayState) {
        presenter.view.playState = playState
        if (PlayerManager.PlayState.STOPPED == playState) {
            presenter.view.clearSelectedSong()
            presenter.view.scrollToSelected()
        }
    }
}
