/*
 * Adapts a Kotlin function to an Rx Action1 by forwarding the payload.
 */
package com.calnorix.wonderfm.ui

import rx.functions.Action1

internal class SamAction1(private val function: (Any?) -> Unit) : Action1<Any?> {

    override
    fun call(payload: Any?) {
        function.invoke(payload)
    }
}
