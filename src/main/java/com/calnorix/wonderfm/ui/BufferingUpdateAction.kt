/*
 * Pushes buffering progress from player events into the view and ignores every other event type.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.boxset.Player
import rx.functions.Action1

class BufferingUpdateAction(private val presenter: TrackQueuePlayerPresenter) : Action1<Pair<Player.Event, Any?>> {
    override fun call(event: Pair<Player.Event, Any?>) {
        if (event.first == Player.Event.BUFFERING_UPDATE) {
            // The payload is cast to Float, so any other payload type throws here.
            presenter.view.bufferedPercent = event.second as Float
        }
    }
}
