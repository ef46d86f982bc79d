/*
 * On each track change passed through TrackChangesTransformer, sets the view's current song to the
 * presenter's translation of the pair's song.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.data.AppSong

import rx.functions.Action1

internal class SetCurrentSongAction(private val transformer: TrackChangesTransformer) : Action1<Pair<AppSong, Int>> {

    override
    fun call(pair: Pair<AppSong, Int>) {
        transformer.presenter.view.currentSong = transformer.presenter.translator(pair.first)
    }
}
