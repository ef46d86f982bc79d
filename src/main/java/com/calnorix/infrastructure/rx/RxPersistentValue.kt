package com.calnorix.infrastructure.rx

import rx.Observable
import rx.functions.Action1

/**
 * A value kept across app starts that can be read, written and observed.
 */
interface RxPersistentValue<T> {
    fun key(): String

    fun defaultValue(): T

    fun get(): T

    fun set(value: T)

    fun isSet(): Boolean

    fun delete()

    /**
     * Emits the current value, then each change.
     */
    fun asObservable(): Observable<T>

    /**
     * Sets each value it is called with.
     */
    fun asAction(): Action1<in T>
}
