/*
 * String property delegate that reads and writes a TextView's text, calling the getter lambda on
 * every access to find the view.
 */
package com.calnorix.utils

import android.widget.TextView

import kotlin.reflect.KProperty

/** Delegate for get/set of a TextView's text. */
class ViewDelegates<in T>(val viewGetter: () -> TextView) {
    val tv: TextView
        get() = viewGetter()

    operator fun getValue(t: T, property: KProperty<*>): String = tv.text.toString()
    operator fun setValue(t: T, property: KProperty<*>, value: String) {
        tv.text = value
    }
}
