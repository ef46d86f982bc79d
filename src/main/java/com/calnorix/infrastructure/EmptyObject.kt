package com.calnorix.infrastructure

import timber.log.Timber

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Placeholder objects share one marker: the one in boxset, under this name here as well.
 */
typealias EmptyObject = com.calnorix.boxset.EmptyObject

/**
 * Logs the placeholder's warning; empty objects call it in place of real work.
 */
fun EmptyObject.logEmptyObject() {
    Timber.w(emptyMsg())
}

/**
 * A property of an empty object: reads give [value], writes are logged and dropped.
 */
fun <T> emptyDelegate(value: T): ReadWriteProperty<EmptyObject, T> = object : ReadWriteProperty<EmptyObject, T> {
    override fun getValue(thisRef: EmptyObject, property: KProperty<*>): T = value

    override fun setValue(thisRef: EmptyObject, property: KProperty<*>, value: T) {
        thisRef.logEmptyObject()
    }
}
