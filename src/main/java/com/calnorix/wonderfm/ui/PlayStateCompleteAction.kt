/*
 * Logs at debug level when the play-state subscription completes.
 */
package com.calnorix.wonderfm.ui

import rx.functions.Action0

import timber.log.Timber

internal object PlayStateCompleteAction : Action0 {

    override
    fun call() {
        Timber.d("play state change subscription complete")
    }
}
