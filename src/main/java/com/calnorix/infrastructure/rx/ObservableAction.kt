package com.calnorix.infrastructure.rx

import rx.Observable

/**
 * Performs an "action" when invoked and returns an observable of result.
 */
interface ObservableAction<in T, out R> {
    /**
     * The in/out variance lets an action over a supertype input serve where subtypes are expected.
     */
    operator fun invoke(input: T): Observable<@UnsafeVariance R>
}
