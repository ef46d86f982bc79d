/*
 * Runs the presenter's initial playlist subscription again with the data captured at construction.
 */
package com.calnorix.wonderfm.ui

class SubToInitialPlayListRetry(private val presenter: TrackQueuePlayerPresenter, private val data: Any?) : Function0<Unit> {
    override fun invoke() {
        presenter.subToInitialPlayList(data)
    }
}
