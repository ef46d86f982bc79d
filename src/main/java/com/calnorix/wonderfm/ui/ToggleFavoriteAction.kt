/*
 * Lets a callback that takes an index trigger the presenter's favorite toggle for that row.
 */
package com.calnorix.wonderfm.ui

internal class ToggleFavoriteAction(private val presenter: TrackQueuePlayerPresenter) : (Int) -> Unit {

    override
    fun invoke(index: Int) {
        presenter.toggleFavorite(index)
    }
}
