/*
 * Defines what a settings screen offers its presenter: state the presenter writes, such as the
 * loading flag, version text, login status and option visibility, and the click or toggle streams
 * it subscribes to. EMPTY is a placeholder view. Its streams fail on subscription with an
 * IllegalStateException, and its commands call logEmptyObject.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.infrastructure.EmptyObject
import com.calnorix.infrastructure.LifecycleInteractor
import com.calnorix.infrastructure.emptyDelegate
import com.calnorix.infrastructure.logEmptyObject
import rx.Observable
import rx.functions.Action1

interface SettingsPresenterView : LifecycleInteractor.View {
    var isLoading: Boolean
    var version: String

    val toggleLoginClicks: Observable<Unit>
    val reviewClicks: Observable<Unit>
    val tellYourFriendsClicks: Observable<Unit>

    val feedbackClicks: Observable<Unit>
    val feedbackOptionClicks: Observable<FeedbackOption>
    fun showFeedbackOptions(visible: Boolean)
    enum class FeedbackOption { EMAIL, COPY, TWITTER }

    val followOnTwitterClicks: Observable<Unit>
    val followOnSoundCloudClicks: Observable<Unit>

    val starToSCCheckedChanges: Observable<Boolean>
    /**
     * The presenter calls this to set the star toggle's checked state. Because of `in Boolean`, an
     * Action1 that accepts any supertype, such as Action1<Any?>, also fits.
     */
    val starToSCChecked: Action1<in Boolean>
    fun showStarToSC(visible: Boolean, animated: Boolean)

    val navigationClicks: Observable<Unit>

    fun loggedIn(username: String)
    fun loggedOut()

    object EMPTY : SettingsPresenterView, EmptyObject {
        override var isLoading: Boolean by emptyDelegate(false)
        override var version: String by emptyDelegate("")
        override val toggleLoginClicks: Observable<Unit> get() = observableError()
        // Unlike its sibling streams, this one is built once when EMPTY is initialised, not on
        // each access.
        override val reviewClicks: Observable<Unit> = observableError()
        override val tellYourFriendsClicks: Observable<Unit> get() = observableError()

        override val feedbackClicks: Observable<Unit> get() = observableError()
        override val feedbackOptionClicks: Observable<FeedbackOption> get() = observableError()
        override fun showFeedbackOptions(visible: Boolean) = logEmptyObject()

        override val followOnTwitterClicks: Observable<Unit> get() = observableError()
        override val followOnSoundCloudClicks: Observable<Unit> get() = observableError()

        override val starToSCCheckedChanges: Observable<Boolean> get() = observableError()
        // A no-op consumer, so pushing a checked value here does nothing and raises no error.
        override val starToSCChecked: Action1<in Boolean> = Action1 {}
        override fun showStarToSC(visible: Boolean, animated: Boolean) = logEmptyObject()

        override val navigationClicks: Observable<Unit> get() = observableError()

        override fun loggedIn(username: String) = logEmptyObject()
        override fun loggedOut() = logEmptyObject()

        // Each call returns an Observable that emits no items and sends onError with
        // IllegalStateException to every subscriber.
        private fun <T> observableError(): Observable<T> =
                Observable.error(IllegalStateException("EMPTY OBJECT"))
    }

}
