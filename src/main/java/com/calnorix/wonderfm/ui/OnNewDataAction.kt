/*
 * Ignores the emitted songs and calls onNewData with the data captured at construction.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.data.AppSong
import rx.functions.Action1

class OnNewDataAction(private val presenter: TrackQueuePlayerPresenter, private val data: Any?) : Action1<List<AppSong>> {
    override fun call(songs: List<AppSong>) {
        presenter.onNewData(data)
    }
}
