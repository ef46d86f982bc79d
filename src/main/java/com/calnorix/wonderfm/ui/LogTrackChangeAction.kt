/*
 * Logs each track change, the song and its queue index, at debug level.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.data.AppSong

import rx.functions.Action1

import timber.log.Timber

internal object LogTrackChangeAction : Action1<Pair<AppSong, Int>> {

    override
    fun call(pair: Pair<AppSong, Int>) {
        Timber.d("track change: ${pair.first} to ${pair.second}")
    }
}
