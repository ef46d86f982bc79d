/*
 * Decorates a LifecycleInteractor so that screen views are reported around its lifecycle. onResume
 * reports screenName before delegating, and onPause reports an empty screen name before
 * delegating. Every other callback, including the back-press result, passes straight through to
 * the wrapped interactor unchanged.
 */
package com.calnorix.infrastructure.analytics

import com.calnorix.infrastructure.LifecycleInteractor

class ScreenTrackingWrapper(private val screenName: String,
                            private val analytics: Analytics,
                            private val interactor: LifecycleInteractor) : LifecycleInteractor {

    override fun onResume() {
        analytics.screen(screenName)
        interactor.onResume()
    }

    override fun onPause() {
        analytics.screen("")
        interactor.onPause()
    }

    override fun onBackPressed() :Boolean = interactor.onBackPressed()

    override fun onBindView(view: LifecycleInteractor.View, data: Any?) {
        interactor.onBindView(view, data)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onNewData(data: Any?) {
        interactor.onNewData(data)
    }

    override fun onStart() {
        interactor.onStart()
    }

    override fun onStop() {
        interactor.onStop()
    }

}
