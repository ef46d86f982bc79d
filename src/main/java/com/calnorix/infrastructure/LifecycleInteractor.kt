package com.calnorix.infrastructure

/**
 * A presenter driven by its screen: the screen binds its view and starting data once, hands on new
 * data, and forwards every lifecycle call and back press.
 */
interface LifecycleInteractor {

    /**
     * The view a presenter is bound to; each screen's view interface extends it.
     */
    interface View

    fun onBindView(view: View, data: Any?)

    fun onNewData(data: Any?)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    /**
     * Returns true when the back press was handled here, false to let the screen handle it.
     */
    fun onBackPressed(): Boolean
}
