/*
 * Updates the view's selected menu option, navigation button and track numbering to match the name
 * of the playlist being shown. Only "wonder" gets the MENU button and track numbers. "starred"
 * selects STARS and any other name selects NONE, and both of these show a BACK button.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.domain.Playlist
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.MenuOptions
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.NavigationState

class SelectCorrectMenuOptionAction(private val presenter: TrackQueuePlayerPresenter) : Function1<Playlist, Unit> {
    override fun invoke(playlist: Playlist) {
        // The match is exact and case-sensitive, so "Wonder" falls to the else branch.
        when (playlist.name) {
            "wonder" -> {
                presenter.view.setSelectedMenuOption(MenuOptions.WONDER)
                presenter.view.setNavigationState(NavigationState.MENU)
                presenter.view.showTrackNumbers = true
            }
            "starred" -> {
                presenter.view.setSelectedMenuOption(MenuOptions.STARS)
                presenter.view.setNavigationState(NavigationState.BACK)
                presenter.view.showTrackNumbers = false
            }
            else -> {
                presenter.view.setSelectedMenuOption(MenuOptions.NONE)
                presenter.view.setNavigationState(NavigationState.BACK)
                presenter.view.showTrackNumbers = false
            }
        }
    }
}
