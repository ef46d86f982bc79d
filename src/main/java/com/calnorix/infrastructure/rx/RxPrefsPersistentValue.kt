package com.calnorix.infrastructure.rx

import com.f2prateek.rx.preferences.Preference

import rx.Observable
import rx.functions.Action1

/**
 * An Adapter for an RxPreferences instance.
 */
class RxPrefsPersistentValue<T>(private val rxPref: Preference<T>) : RxPersistentValue<T> {

    /**
     * Read from the preference on each call, so isSet() follows later set() or delete() calls.
     */
    private val wasSet get() = rxPref.isSet

    override fun key(): String = rxPref.key()
    override fun defaultValue(): T = rxPref.defaultValue()
    override fun get(): T = rxPref.get()

    override fun set(value: T) {
        rxPref.set(value)
    }

    override fun isSet(): Boolean = wasSet
    override fun delete() = rxPref.delete()
    override fun asObservable(): Observable<T> = rxPref.asObservable()
    override fun asAction(): Action1<in T> = rxPref.asAction()

}
