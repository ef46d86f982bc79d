package com.calnorix.infrastructure.analytics

import com.calnorix.infrastructure.LifecycleInteractor

/**
 * The screen name is reported before the wrapped interactor resumes. On pause, an empty name is
 * reported before the wrapped pause runs. All other callbacks pass straight through.
 */
class ScreenTrackingWrapper(private val screenName: String,
                            private val analytics: Analytics,
                            private val lifer: LifecycleInteractor) : LifecycleInteractor {

    override fun onResume() {
        analytics.screen(screenName)
        lifer.onResume()
    }

    override fun onPause() {
        analytics.screen("")
        lifer.onPause()
    }

    override fun onBackPressed() :Boolean = lifer.onBackPressed()

    override fun onBindView(view: LifecycleInteractor.View, data: Any?) {
        lifer.onBindView(view, data)
    }

    override fun onDestroy() {
        lifer.onDestroy()
    }

    override fun onNewData(data: Any?) {
        lifer.onNewData(data)
    }

    override fun onStart() {
        lifer.onStart()
    }

    override fun onStop() {
        lifer.onStop()
    }

}
