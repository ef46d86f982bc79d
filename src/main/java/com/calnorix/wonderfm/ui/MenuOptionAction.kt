/*
 * Sends a chosen navigation menu option to the matching presenter action; NONE and any unmatched
 * option only log a warning.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.MenuOptions
import rx.functions.Action1
import timber.log.Timber

class MenuOptionAction(private val presenter: TrackQueuePlayerPresenter) : Action1<MenuOptions> {
    override fun call(option: MenuOptions) {
        when (option) {
            MenuOptions.WONDER -> {
                presenter.loadWonderChart()
            }
            MenuOptions.STARS -> {
                presenter.loadStars()
            }
            MenuOptions.NEARBY -> {
                presenter.showNearby()
            }
            MenuOptions.SETTINGS -> {
                presenter.showSettings()
            }
            else -> {
                Timber.w("NONE selected")
            }
        }
        // This runs after every branch, so the navigation is hidden even when nothing was loaded.
        presenter.hideNav()
    }
}
