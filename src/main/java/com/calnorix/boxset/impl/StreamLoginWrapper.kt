/*
 * Forwards login to whichever StreamLogin was last passed to take, held through the Weak delegate
 * and starting as StreamLogin.EMPTY.
 */
package com.calnorix.boxset.impl

import com.calnorix.boxset.StreamLogin
import com.calnorix.boxset.StreamUser
import com.calnorix.infrastructure.kotlin.Weak

import timber.log.Timber

import rx.Observable

class StreamLoginWrapper : StreamLogin {

    private var streamLogin: StreamLogin by Weak(StreamLogin.EMPTY)

    fun take(streamLogin: StreamLogin) {
        Timber.d(streamLogin.toString())
        this.streamLogin = streamLogin
    }

    /**
     * The target is read on each call, so a later take affects only logins made after it.
     */
    override fun login(): Observable<StreamUser> {
        Timber.d(streamLogin.toString())
        return streamLogin.login()
    }
}
