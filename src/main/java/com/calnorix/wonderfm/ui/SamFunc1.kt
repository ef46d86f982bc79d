/*
 * Adapts a Kotlin function to an Rx Func1, returning whatever the function returns.
 */
package com.calnorix.wonderfm.ui

import rx.functions.Func1

internal class SamFunc1(private val function: (Any?) -> Any?) : Func1<Any?, Any?> {

    override
    fun call(payload: Any?): Any? {
        return function.invoke(payload)
    }
}
