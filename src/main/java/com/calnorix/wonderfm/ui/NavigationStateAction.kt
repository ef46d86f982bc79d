/*
 * Reacts to the navigation button state: MENU opens the navigation, and BACK drops the queue
 * history and returns to the wonder chart.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.NavigationState
import rx.functions.Action1
import timber.log.Timber

class NavigationStateAction(private val presenter: TrackQueuePlayerPresenter) : Action1<NavigationState?> {
    override fun call(state: NavigationState?) {
        when (state) {
            NavigationState.MENU -> {
                presenter.showNav()
            }
            NavigationState.BACK -> {
                // clear the history and return to the wonder chart
                presenter.trackQueueHistory.clear()
                presenter.loadWonderChart()
            }
            else -> {
                // A null state also lands here and is logged as "null".
                Timber.w("unrecognized state: $state")
            }
        }
    }
}
