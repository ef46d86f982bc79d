/*
 * On each track change passed through TrackChangesTransformer, sets the view's selected position
 * to the pair's second value, the queue index.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.data.AppSong

import rx.functions.Action1

import timber.log.Timber

internal class SetSelectedAction(private val transformer: TrackChangesTransformer) : Action1<Pair<AppSong, Int>> {

    override
    fun call(pair: Pair<AppSong, Int>) {
        Timber.d("doOnNext: setting selected")
        transformer.presenter.view.selected = pair.second
    }
}
