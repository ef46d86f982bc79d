/*
 * Shows FeedbackEvent messages from the injected RxBus as snackbars while the activity is started,
 * and hands the activity to the analytics object. onStart subscribes to the bus and attaches the
 * activity; onStop releases it and unsubscribes, so each start is paired with one stop.
 */
package com.calnorix.wonderfm.ui

import android.support.design.widget.CoordinatorLayout
import android.view.ViewGroup
import com.calnorix.infrastructure.PresenterBaseActivity
import com.calnorix.infrastructure.rx.RxBus
import com.calnorix.wonderfm.domain.FeedbackEvent
import com.calnorix.wonderfm.injector
import com.calnorix.wonderfm.ui.components.showSnack
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

abstract class BaseActivity : PresenterBaseActivity() {

    /**
     * Assigned in onStart; since it is lateinit, reading it before the first onStart throws.
     */
    lateinit var snackSub: Subscription

    /**
     * Lazy, so the lookup happens after setContentView; a CoordinatorLayout among the content's
     * children wins, otherwise the content frame itself is used.
     */
    val rootView: ViewGroup by lazy {
        val currentLayout = findViewById(android.R.id.content) as ViewGroup
        val count = currentLayout.childCount
        val children = (0..count - 1).map { currentLayout.getChildAt(it) }
        // Prefer a CoordinatorLayout child so snackbars can be anchored to it
        ((children.firstOrNull { view -> view is CoordinatorLayout } as? CoordinatorLayout) ?: currentLayout)
                .apply { Timber.d("root is coordinator layout == ${this is CoordinatorLayout}") }
    }

    protected val bus: RxBus by lazy { injector(this).bus() }

    private val feedbackEventObserver: Observer<FeedbackEvent> by lazy {
        object : Observer<FeedbackEvent> {
            override fun onNext(event: FeedbackEvent) {
                rootView.showSnack(event)
            }

            override fun onError(e: Throwable) {
                Timber.e(e, e.message)
            }

            override fun onCompleted() {
                Timber.d("bus subscription complete")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        injector(this).mixpanelAnalytics().takeActivity(this)
        // Items move to the main thread before filtering so showSnack touches views on the UI
        // thread; anything not a FeedbackEvent is dropped.
        snackSub = bus.toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it is FeedbackEvent }
                .map { it as FeedbackEvent }
                .subscribe(feedbackEventObserver)
    }

    override fun onStop() {
        injector(this).mixpanelAnalytics().releaseActivity()
        // Stops snackbars once the activity is hidden; the next onStart builds a fresh
        // subscription.
        snackSub.unsubscribe()
        super.onStop()
    }

}
