/*
 * Property delegate that holds its value through a weak reference and returns the constructor's
 * default once the referent is collected.
 */
package com.calnorix.infrastructure.kotlin

import java.lang.ref.WeakReference

import kotlin.reflect.KProperty

class Weak<V>(private val defaultValue: V) {
    var weakRef: WeakReference<V> = WeakReference<V>(defaultValue)

    operator fun getValue(thisRef: Any, property: KProperty<*>): V {
        return weakRef.get() ?: defaultValue
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: V) {
        weakRef = WeakReference(value)
    }
}
