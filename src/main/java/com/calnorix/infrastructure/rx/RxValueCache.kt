package com.calnorix.infrastructure.rx

import rx.Observable
import rx.functions.Action1
import rx.subjects.BehaviorSubject

class RxValueCache<T>(val initialValue: T) {
    /**
     * BehaviorSubject replays the latest value to each new subscriber, starting with initialValue.
     */
    private val valueSubj = BehaviorSubject.create<T>(initialValue)

    private var value: T = initialValue

    /**
     * Created once, so asAction() always returns the same instance.
     */
    private val action: Action1<T> = Action1<T> { set(it) }

    fun get(): T = value

    fun set(value: T) {
        // The cached value changes before subscribers are notified, so get() gives them the new one
        this.value = value
        valueSubj.onNext(value)
    }

    fun asObservable(): Observable<T> = valueSubj
    fun asAction(): Action1<in T> = action
}
