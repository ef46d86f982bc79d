/*
 * Runs a settings screen: when a view is bound, it wires that view's click and checkbox streams to
 * navigation, sharing, profile pages, feedback and login or logout. It also keeps a stored boolean
 * and the view's checkbox in sync both ways. Every subscription goes into one
 * CompositeSubscription, which is replaced on each bind and cancelled in onDestroy. The startup
 * user load and the login toggle both feed processUser, with a flag saying which one produced the
 * result. Until onBindView runs, view is the EMPTY placeholder.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.boxset.StreamUser
import com.calnorix.infrastructure.ExternalAction
import com.calnorix.infrastructure.LifecycleInteractor
import com.calnorix.infrastructure.NavigationManager
import com.calnorix.infrastructure.SystemInfo
import com.calnorix.infrastructure.rx.addTo
import com.calnorix.infrastructure.rx.RxBus
import com.calnorix.infrastructure.rx.RxPersistentValue
import com.calnorix.wonderfm.domain.FeedbackEvent
import com.calnorix.wonderfm.domain.TrackQueueDataManager
import rx.functions.Action0
import rx.functions.Action1

class SettingsPresenter(val dataManager: TrackQueueDataManager,
                        val twitterProfileOpener: Action1<String>,
                        val scProfileOpener: ExternalAction<String>,
                        val shareAction: ExternalAction<String>,
                        val playStoreOpener: ExternalAction<String>,
                        val systemInfo: SystemInfo,
                        val copyAction: ExternalAction<String>,
                        val bus: RxBus,
                        val emailOpener: ExternalAction<String>,
                        val tweetOpener: ExternalAction<String>,
                        val starToSCPersistentValue: RxPersistentValue<Boolean>,
                        val navMan: NavigationManager) : LifecycleInteractor {
    /**
     * Holds the EMPTY placeholder until onBindView stores the real view, so the listeners below
     * always have a non-null target.
     */
    private var view: SettingsPresenterView = SettingsPresenterView.EMPTY

    private var subs = rx.subscriptions.CompositeSubscription()

    /**
     * Cancels the old set before swapping it, so binding again does not leave earlier
     * subscriptions handling the same clicks twice.
     */
    private fun setSubs(subs: rx.subscriptions.CompositeSubscription) {
        this.subs.unsubscribe()
        this.subs = subs
    }

    override fun onBindView(view: LifecycleInteractor.View, startingData: Any?) {
        timber.log.Timber.d("data == " + startingData)
        // The cast throws ClassCastException if the bound view is not a SettingsPresenterView.
        this.view = view as SettingsPresenterView
        setSubs(rx.subscriptions.CompositeSubscription())
        view.navigationClicks.subscribe { navMan.up() }.addTo(subs)

        // These two subscriptions keep the setting in sync both ways: stored values are pushed
        // into the checkbox, and checkbox changes are written back to storage.
        starToSCPersistentValue.asObservable().subscribe(view.starToSCChecked).addTo(subs)
        view.starToSCCheckedChanges.subscribe(starToSCPersistentValue.asAction()).addTo(subs)

        // The startup load is tagged false, so processUser keeps the stored star-to-SC value as it
        // is.
        dataManager.currentUser
                .map { user -> Pair(user, false) }
                .subscribe(processUser, errorListener, completeListener)
                .addTo(subs)

        // Each toggle click reads the current user. If it is EMPTY, meaning logged out, the
        // presenter logs in; otherwise it logs out.
        view.toggleLoginClicks
                .flatMap { dataManager.currentUser }
                .flatMap { user ->
                    when (user === StreamUser.EMPTY) {
                        true -> {
                            // The loading indicator is shown only for login; processUser or
                            // errorListener clears it.
                            view.isLoading = true
                            // A failed login becomes EMPTY, so processUser shows the logged-out
                            // state and the toggle stream is not ended by an error.
                            dataManager.login().onErrorReturn { StreamUser.EMPTY }
                        }
                        false -> dataManager.logout()
                    }
                }
                .map { user -> Pair(user, true) }
                .subscribe(processUser, errorListener, completeListener)
                .addTo(subs)

        view.tellYourFriendsClicks
                .subscribe {
                    shareAction.perform("Checkout wonder to discover new music! http://app.example")
                }.addTo(subs)

        view.followOnTwitterClicks
                .subscribe { twitterProfileOpener.call("exampleapp") }.addTo(subs)

        view.followOnSoundCloudClicks
                .subscribe { scProfileOpener.perform("examplemusic") }.addTo(subs)

        view.reviewClicks
                .subscribe { playStoreOpener.perform(systemInfo.getPackageId()) }.addTo(subs)

        view.feedbackClicks
                .subscribe { view.showFeedbackOptions(true) }.addTo(subs)
        // Any option, including an unexpected one that is only logged, hides the options
        // afterwards.
        view.feedbackOptionClicks
                .subscribe { option ->
                    when (option) {
                        SettingsPresenterView.FeedbackOption.EMAIL -> emailOpener.perform("feedback@app.example", "wonder feedback", "")
                        SettingsPresenterView.FeedbackOption.COPY -> {
                            copyAction.perform("wonder feedback email", "feedback@app.example")
                            // Copying posts a short success event on the bus to confirm the
                            // clipboard write.
                            bus.send(FeedbackEvent(FeedbackEvent.Type.SUCCESS, "feedback@app.example copied to clipboard", FeedbackEvent.Length.SHORT))
                        }
                        SettingsPresenterView.FeedbackOption.TWITTER -> tweetOpener.perform("@exampleapp ")
                        else -> timber.log.Timber.d(option.toString())
                    }
                    view.showFeedbackOptions(false)
                }.addTo(subs)
        view.version = systemInfo.version
    }

    override fun onNewData(data: Any?) {
        timber.log.Timber.d(data.toString())
    }

    /**
     * Shared by both user subscriptions; under Rx rules, an error also ends the subscription that
     * receives it.
     */
    private val errorListener = Action1<Throwable> {
        timber.log.Timber.e(it, it.message)
        view.isLoading = false
    }

    private val completeListener = Action0 { timber.log.Timber.d("subscription complete") }

    // The second value is true when the user came from a login/logout toggle
    private val processUser = Action1<Pair<StreamUser, Boolean>> {
        timber.log.Timber.d("StreamUser: ${it}")
        // Every user result clears loading, whichever path produced it.
        view.isLoading = false
        val streamUser = it.first
        val fromToggle = it.second

        if (streamUser === StreamUser.EMPTY) {
            view.loggedOut()
            view.showStarToSC(false, fromToggle)
        }
        else {
            view.loggedIn(streamUser.username)
            // A login from the toggle turns the star-to-SC setting on; the startup load keeps it.
            if (fromToggle) starToSCPersistentValue.set(true)
            view.showStarToSC(true, fromToggle)
        }
    }

    override fun onStart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {
        // Hides the feedback chooser so it is not left open after the screen stops.
        view.showFeedbackOptions(false)
    }

    override fun onDestroy() {
        // Cancels all bound subscriptions; view still refers to the last bound view.
        subs.unsubscribe()
    }

    override fun onBackPressed(): Boolean {
        // Returning false leaves back handling to the caller.
        return false
    }
}
