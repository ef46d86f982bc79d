/*
 * Boolean property delegate over a view's visibility, fetching the view on each access.
 */
package com.calnorix.utils

import android.view.View

import kotlin.reflect.KProperty

/** Boolean view visibility  delegation. */
class VisibilityDelegate<in T>(private val hiddenType: Int = View.GONE, val viewGetter: () -> View) {
    val v: View
        get() = viewGetter()

    /**
     * INVISIBLE and GONE both read as false, whichever hiddenType is set.
     */
    operator fun getValue(t: T, property: KProperty<*>): Boolean = v.visibility == View.VISIBLE
    operator fun setValue(t: T, property: KProperty<*>, value: Boolean) {
        v.visibility = if (value) View.VISIBLE else hiddenType
    }
}
