/*
 * Hides the presenter's HUD once a song list arrives; the songs themselves are ignored.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.data.AppSong
import rx.functions.Action1

class HudHideAction(private val presenter: TrackQueuePlayerPresenter) : Action1<List<AppSong>> {
    override fun call(songs: List<AppSong>) {
        presenter.hud.hide(true)
    }
}
