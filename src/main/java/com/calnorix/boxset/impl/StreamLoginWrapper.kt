package com.calnorix.boxset.impl

import com.calnorix.boxset.StreamLogin
import com.calnorix.boxset.StreamUser
import com.calnorix.infrastructure.kotlin.Weak

import e.a.a_2

import rx.j

class StreamLoginWrapper : StreamLogin {

    /**
     * Delegated through Weak and holds StreamLogin.EMPTY until take is called.
     */
    private var streamLogin: StreamLogin by Weak(StreamLogin.EMPTY)

    fun take(streamLogin: StreamLogin) {
        a_2.b(streamLogin.toString())
        this.streamLogin = streamLogin
    }

    override fun login(): j<StreamUser> {
        a_2.b(streamLogin.toString())
        return streamLogin.login()
    }
}
