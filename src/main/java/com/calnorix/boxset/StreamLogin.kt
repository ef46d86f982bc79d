package com.calnorix.boxset

import rx.Observable

interface StreamLogin {
    /**
     * A subscriptions that deactivates the [StreamSession] on the last unsubscription.
     * No action is taken if there is no [StreamSession].
     */
    fun login(): rx.Observable<StreamUser>

    companion object EMPTY : StreamLogin {

        // This placeholder does not implement EmptyObject, so it uses its own message instead of
        // emptyMsg().
        override fun login(): Observable<StreamUser> = Observable.error(IllegalStateException("EMPTY OBJECT"))

    }
}
