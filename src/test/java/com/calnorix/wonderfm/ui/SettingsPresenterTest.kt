/*
 * Drives a SettingsPresenter through a fake view whose clicks are PublishSubjects, and checks the
 * strings that the fake view, link openers, Twitter action and navigation append to calls. bind
 * wires the presenter to a TrackQueueDataManager over a fake Session that swaps its user on login
 * and logout, and to a starring setting held in the BehaviorSubject stored. It binds the view at
 * once, so the first output is in calls when bind returns. Each assertion follows an onNext
 * directly, so the tests count on that output arriving synchronously.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.boxset.*
import com.calnorix.infrastructure.*
import com.calnorix.infrastructure.rx.RxBus
import com.calnorix.infrastructure.rx.RxPersistentValue
import com.calnorix.wonderfm.data.SongRepository
import com.calnorix.wonderfm.data.WonderFMService
import com.calnorix.wonderfm.domain.FeedbackEvent
import com.calnorix.wonderfm.domain.TrackQueueDataManager
import com.calnorix.wonderfm.ui.SettingsPresenterView.FeedbackOption
import org.junit.Assert.*
import org.junit.Test
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import java.lang.reflect.Proxy

class SettingsPresenterTest {

    /**
     * JUnit makes a fresh instance, and so a fresh list, for each test. bind never clears it but
     * toggleLogin does, so a test first sees bind's output and, after a toggle, only the toggle's.
     */
    private val calls = mutableListOf<String>()
    private fun opener(name: String) = object : ExternalAction<String> {
        // An opener called with "a", "b" and "" is logged as "email a|b|". An empty last argument
        // leaves a trailing bar, as in the expected email entry.
        override fun perform(vararg args: String) { calls += "$name ${args.joinToString("|")}" }
    }

    private data class User(override val id: String, override val username: String) : StreamUser

    /**
     * login stores each user the given observable emits, so an erroring login leaves the user as
     * it was. currentUserUpdates reads the user once per subscription rather than streaming later
     * changes.
     */
    private class Session(var user: StreamUser, val login: Observable<StreamUser>) : StreamSession {
        override fun login() = login.doOnNext { user = it }
        override fun logout() = Observable.just<StreamUser>(StreamUser.EMPTY).doOnNext { user = it }
        override fun currentUser() = Observable.fromCallable { user }
        override fun currentUserUpdates() = currentUser()
        override fun favorite(track: Track) = Observable.just(track)
        override fun unfavorite(track: Track) = Observable.just(track)
    }

    /**
     * The starring setting starts false although defaultValue answers true. The "checked false"
     * that each bind logs matches this stored value.
     */
    private val stored = BehaviorSubject.create(false)
    private val setting = object : RxPersistentValue<Boolean> {
        override fun key() = ""
        override fun defaultValue() = true
        override fun get() = stored.value
        override fun set(value: Boolean) = stored.onNext(value)
        override fun isSet() = true
        override fun delete() = Unit
        override fun asObservable(): Observable<Boolean> = stored
        override fun asAction() = Action1<Boolean> { set(it) }
    }

    private val view = object : SettingsPresenterView {
        override var isLoading = false
        override var version = ""
        override val toggleLoginClicks = PublishSubject.create<Unit>()
        override val reviewClicks = PublishSubject.create<Unit>()
        override val tellYourFriendsClicks = PublishSubject.create<Unit>()
        override val feedbackClicks = PublishSubject.create<Unit>()
        override val feedbackOptionClicks = PublishSubject.create<FeedbackOption>()
        override fun showFeedbackOptions(visible: Boolean) { calls += "sheet $visible" }
        override val followOnTwitterClicks = PublishSubject.create<Unit>()
        override val followOnSoundCloudClicks = PublishSubject.create<Unit>()
        override val starToSCCheckedChanges = PublishSubject.create<Boolean>()
        override val starToSCChecked = Action1<Boolean> { calls += "checked $it" }
        override fun showStarToSC(visible: Boolean, animated: Boolean) { calls += "starToSC $visible $animated" }
        override val navigationClicks = PublishSubject.create<Unit>()
        override fun loggedIn(username: String) { calls += "in $username" }
        override fun loggedOut() { calls += "out" }
    }

    private val bus = RxBus()

    /**
     * The default login answers with alice, id 7. The service is a dynamic proxy whose handler
     * returns null for every call.
     */
    private fun bind(user: StreamUser, login: Observable<StreamUser> = Observable.just(User("7", "alice"))): SettingsPresenter {
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WonderFMService::class.java)) { _, _, _ -> null } as WonderFMService
        val dataManager = TrackQueueDataManager(SongRepository.Queue.INDIE, TrackQueueDataManager.QUEUE_FULL, SongRepository(service), Session(user, login),
                Schedulers.immediate(), Observable.just(true))
        // The arguments are positional: swapping two openers here would swap their prefixes in the
        // expected lists.
        return SettingsPresenter(dataManager, Action1 { calls += "twitter profile $it" }, opener("soundcloud profile"),
                opener("share"), opener("play store"), SystemInfo("WonderFM", "1.4.2", 691, "com.calnorix.wonderfm"),
                opener("copy"), bus, opener("email"), opener("tweet"), setting,
                object : NavigationManager { override fun up() { calls += "up" } }).apply { onBindView(view, null) }
    }

    /**
     * Empties calls, clicks the login toggle and checks that loading is over. It returns calls
     * itself, not a copy, so the caller must compare before anything else is logged.
     */
    private fun toggleLogin(): List<String> {
        calls.clear()
        view.toggleLoginClicks.onNext(Unit)
        assertEquals(false, view.isLoading)
        return calls
    }

    @Test
    fun signedInShowsTheSwitchWithTheStoredSettingAndLogsOut() {
        bind(User("7", "alice"))
        assertEquals(listOf("checked false", "in alice", "starToSC true false"), calls)
        view.starToSCCheckedChanges.onNext(true)
        assertEquals(true, stored.value)
        assertEquals(listOf("out", "starToSC false true"), toggleLogin())
    }

    @Test
    fun signedOutHidesTheSwitchAndALogInTurnsStarringOnUnlessItFails() {
        val first = bind(StreamUser.EMPTY)
        assertEquals(listOf("checked false", "out", "starToSC false false"), calls)
        assertEquals(listOf("in alice", "checked true", "starToSC true true"), toggleLogin())
        // The next presenter binds to the same view and subjects, so the first is destroyed before
        // that. The last assertion expects the output of one presenter only.
        first.onDestroy()
        // A failing login leaves the session signed out. The expected output has no "in" or
        // "checked" entry, only the switch hidden with animation.
        bind(StreamUser.EMPTY, Observable.error(IllegalStateException("cancelled")))
        assertEquals(listOf("out", "starToSC false true"), toggleLogin())
    }

    @Test
    fun linksAndFeedbackOptions() {
        val presenter = bind(StreamUser.EMPTY)
        val events = mutableListOf<Any>()
        bus.toObserverable().subscribe { events += it }
        calls.clear()
        listOf(view.tellYourFriendsClicks, view.followOnTwitterClicks, view.followOnSoundCloudClicks, view.reviewClicks,
                view.feedbackClicks).forEach { it.onNext(Unit) }
        // values() follows declaration order. The expected list takes that order to give the
        // email, copy and tweet entries, each followed by "sheet false".
        FeedbackOption.values().forEach { view.feedbackOptionClicks.onNext(it) }
        view.feedbackClicks.onNext(Unit)
        // After onStop the reopened sheet is expected to close, yet the navigation click after it
        // still produces "up".
        presenter.onStop()
        view.navigationClicks.onNext(Unit)
        assertEquals(listOf("share Checkout wonder to discover new music! http://app.example", "twitter profile exampleapp",
                "soundcloud profile examplemusic", "play store com.calnorix.wonderfm", "sheet true",
                "email feedback@app.example|wonder feedback|", "sheet false",
                "copy wonder feedback email|feedback@app.example", "sheet false",
                "tweet @exampleapp ", "sheet false", "sheet true", "sheet false", "up"), calls)
        assertEquals(listOf(FeedbackEvent(FeedbackEvent.Type.SUCCESS, "feedback@app.example copied to clipboard")), events)
        assertEquals("1.4.2", view.version)
    }
}
