/*
 * Logs at debug level when the track-change subscription completes.
 */
package com.calnorix.wonderfm.ui

import rx.functions.Action0

import timber.log.Timber

internal object TrackChangeCompleteAction : Action0 {

    override
    fun call() {
        Timber.d("track change subscription complete")
    }
}
