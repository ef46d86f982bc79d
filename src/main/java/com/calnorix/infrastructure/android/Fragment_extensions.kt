/*
 * Reads a fragment's arguments entry by name, cast unchecked to the caller's type, either directly
 * or lazily.
 */
package com.calnorix.infrastructure.android

import android.support.v4.app.Fragment

fun <T> Fragment.extra(name: String): T {
    @Suppress("UNCHECKED_CAST")
    return arguments[name] as T
}

fun <T> Fragment.bindExtra(name: String): Lazy<T> {
    return lazy {
        extra<T>(name)
    }
}
