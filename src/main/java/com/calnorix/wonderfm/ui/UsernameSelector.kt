/*
 * Maps a stream user to its username, for use as an Rx mapping function.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.boxset.StreamUser
import rx.functions.Func1

object UsernameSelector : Func1<StreamUser, String> {
    override fun call(user: StreamUser): String {
        return user.username
    }
}
