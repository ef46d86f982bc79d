package com.calnorix.boxset

import rx.Observable

interface SystemMediaInterface {

    fun requestFocus(): Observable<AudioFocus>
    fun releaseFocus()

    val focusObservable: Observable<AudioFocus>

    enum class AudioFocus {
        // GAIN is the only value for which canPlay() is true.
        GAIN,                   // Reports a focus gain. The only value that allows playback.
        LOSS,                   // Reports a focus loss. System would like you to stop playing.
        LOSS_TRANSIENT,         // Reports a transient focus loss. System would like you to stop playing.
        LOSS_TRANSIENT_CAN_DUCK,// Reports a transient focus loss. System would like you lower your current volume.
        REQUEST_DENIED,         // Reports failure from focus request.
        UNKNOWN;                // This value is sent only in low level events from the audio framework. Applications should not handle it.

        // LOSS_TRANSIENT_CAN_DUCK still returns false, so ducking has to be handled separately
        // from this check.
        fun canPlay() = this == GAIN
    }
}
