/*
 * Predicate that lets through only strings with at least one character.
 */
package com.calnorix.wonderfm.ui

import rx.functions.Func1

object NonEmptyStringFilter : Func1<String, Boolean> {
    override fun call(string: String): Boolean {
        return string.isNotEmpty()
    }
}
