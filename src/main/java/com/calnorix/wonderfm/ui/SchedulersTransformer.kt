/*
 * For any observable it is composed with, subscribes upstream on the IO scheduler and delivers
 * items on the presenter's UI scheduler.
 */
package com.calnorix.wonderfm.ui

import rx.Observable
import rx.schedulers.Schedulers

class SchedulersTransformer(private val presenter: TrackQueuePlayerPresenter) : Observable.Transformer<Any, Any> {
    override fun call(ob: Observable<Any>): Observable<Any> {
        return ob.subscribeOn(Schedulers.io())
                .observeOn(presenter.uiScheduler)
    }
}
