package com.calnorix.wonderfm.ui

import android.content.Intent
import android.net.Uri
import com.calnorix.boxset.Player
import com.calnorix.infrastructure.*
import com.calnorix.infrastructure.rx.RxBus
import com.calnorix.infrastructure.rx.RxValueCache
import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.data.*
import com.calnorix.wonderfm.domain.*
import com.calnorix.wonderfm.domain.PlayerManager.PlayState
import com.calnorix.wonderfm.injector
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.MenuOptions
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.NavigationState
import com.calnorix.wonderfm.ui.trackqueue.WonderFMActivity
import com.calnorix.wonderfm.utils.extractDataFromIntent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.subscriptions.CompositeSubscription

@RunWith(RobolectricTestRunner::class)
class QueueRulesTest {

    /**
     * Ordered log of what the fake player, fake view and openers were asked to do. Tests assert
     * its exact order.
     */
    private val calls = mutableListOf<String>()
    private val songs = listOf("250000101" to "Paper Moons", "250000102" to "Orchard Lights", "250000103" to "Glass Harbour").map { (id, title) ->
        AppSong("s$id", title, AppArtist("a1", "Kestrel Lane", "", "", arrayOf(), null), AppTrack(id, title, "", 200))
    }
    private val a = Playlist("a", songs)
    private val b = Playlist("b", songs.reversed())

    /**
     * Player fake: next, stop and skipNextTrack are logged, the state fields are set directly by
     * tests, and every stream never emits.
     */
    private val player = object : PlayerManager {
        override var currentIndex = -1
        override var playState = PlayState.IDLE
        // Starts with the "wonder" playlist, which the presenter replaces when it moves playback
        // to a new queue.
        override val playlistCache = RxValueCache(Playlist("wonder", songs))
        override var currentSong: AppSong? = null
        override val playPosition = 0
        override fun play(position: Int) = Unit
        override fun next() { calls += "next" }
        override fun stop() { calls += "stop" }
        override fun skipNextTrack() { calls += "skip" }
        override fun togglePlay() = Unit
        override fun previous() = Unit
        override fun seek(position: Int) = Unit
        override fun observeTrackPosition() = Observable.never<Float>()
        override fun observeTrackChange() = Observable.never<Pair<AppSong, Int>>()
        override fun observePlayerStateChanges() = Observable.never<PlayState>()
        override fun observePlayerEvents() = Observable.never<Pair<Player.Event, Any?>>()
    }

    /**
     * View fake that keeps the queue fields readable and logs navigation, menu and selection
     * calls. Everything else falls through to EMPTY.
     */
    private val view = object : TrackQueuePlayerPresenterView by TrackQueuePlayerPresenterView.EMPTY {
        override var queueName = ""
        override var showTrackNumbers = true
        override var songQueue: DataSource<ViewSong> = DataSource.empty()
        override var currentSong: ViewSong? = null
        override fun setNavigationState(state: NavigationState) { calls += "nav $state" }
        override fun setSelectedMenuOption(option: MenuOptions) { calls += "option $option" }
        override fun showNavigationMenu() { calls += "show nav" }
        override fun hideNavigationMenu() { calls += "hide nav" }
        override fun setSelectedSong(index: Int, animate: Boolean) { calls += "select $index" }
        override fun showLoading(show: Boolean) = Unit
        override fun clearSelectedSong() = Unit
        override fun scrollToSelected() = Unit
    }

    /**
     * Built on first use. StartApp.host() runs before the data manager is taken from the injector,
     * and view and songQueueSubs must be set before any presenter call.
     */
    private val presenter by lazy {
        StartApp.host()
        TrackQueuePlayerPresenter(AndroidSchedulers.mainThread(), player, injector(RuntimeEnvironment.getApplication()).dataManager(),
                opener(), Func1 { Observable.just(Unit) }, RxBus(), opener(),
                object : Hud { override fun show() = Unit; override fun hide(animated: Boolean) = Unit },
                Func1 { Observable.never() }, Func1 { Observable.just(Unit) }, Action1 {}, Action1 {},
                object : NearbyAction { override fun call(name: String) = Observable.never<NearbyResult>() }).apply {
            view = this@QueueRulesTest.view
            songQueueSubs = CompositeSubscription()
        }
    }

    /**
     * Every opener only logs "opened".
     */
    private fun <T> opener() = object : ExternalAction<T> {
        override fun perform(vararg args: T) { calls += "opened" }
    }

    /**
     * Polls until the presenter has put a queue with this name into the view.
     */
    private fun loaded(name: String) = assertTrue(StartApp.waitFor(com.calnorix.wonderfm.jobs.T) { view.queueName == name })

    /**
     * Queue names in history order, oldest first.
     */
    private fun history() = presenter.trackQueueHistory.map { it.name }

    @Test
    fun historyPopsToThePreviousQueueAndBackLeavesOnTheFirst() {
        presenter.trackQueueHistory.addAll(listOf(a, b, Playlist("c", songs)))
        // With a, b and c, the call drops c and returns b, which is also taken off, leaving only
        // a.
        assertEquals(b, presenter.loadLastTrackQueue().toBlocking().single())
        assertEquals(listOf("a"), history())
        // With one entry or none, the call errors. History is empty afterwards, since adding a and
        // b then gives exactly [a, b].
        repeat(2) { assertTrue(presenter.loadLastTrackQueue().materialize().toBlocking().single().isOnError) }
        presenter.trackQueueHistory.addAll(listOf(a, b))
        presenter.showNav()
        // With the menu open, the first back only hides it. The next back loads a, and with one
        // queue left back returns false.
        assertTrue(presenter.onBackPressed())
        assertEquals(listOf("a", "b"), history())
        assertTrue(presenter.onBackPressed())
        loaded("a")
        assertEquals(listOf("a"), history())
        assertFalse(presenter.onBackPressed())
        // Loading a gives menu option NONE and the BACK arrow, since a is not the chart.
        assertEquals(listOf("show nav", "hide nav", "option NONE", "nav BACK"), calls)
    }

    @Test
    fun navigationMenuOpensAndTheBackArrowReturnsToTheChartAlone() {
        // MENU shows the menu, and a null state adds no logged call.
        listOf(NavigationState.MENU, null).forEach { NavigationStateAction(presenter).call(it) }
        presenter.trackQueueHistory.addAll(listOf(a, b))
        // BACK with a and b in history loads the chart and leaves it as the only entry.
        NavigationStateAction(presenter).call(NavigationState.BACK)
        loaded("wonder")
        assertEquals(listOf("wonder"), history())
        // The chart selects WONDER with the MENU icon and shows track numbers. A starred playlist
        // gives STARS, BACK and no numbers.
        assertEquals(listOf("show nav", "option WONDER", "nav MENU"), calls)
        assertTrue(view.showTrackNumbers)
        presenter.selectCorrectMenuOption(Playlist("starred", songs))
        assertEquals(listOf("option STARS", "nav BACK"), calls.drop(3))
        assertFalse(view.showTrackNumbers)
    }

    @Test
    fun menuOptionsAndMoreLikeThis() {
        // SETTINGS opens something and hides the menu; CANCEL only hides it.
        listOf(MenuOptions.SETTINGS, MenuOptions.CANCEL).forEach { MenuOptionAction(presenter).call(it) }
        assertEquals(listOf("opened", "hide nav", "hide nav"), calls)
        // The same song with a track id not in the test queue.
        val elsewhere = songs[0].copy(track = songs[0].track.copy(id = "elsewhere"))
        presenter.trackQueueHistory.add(a)
        listOf(elsewhere, songs[1]).forEach {
            SongMenuOptionAction(presenter).call(SongWithMenuOption(presenter.translator(it), SongMenuOption.MORE_LIKE_THIS))
        }
        // Both requests end in a queue named more like this, with Orchard Lights, the second
        // request's song, first in the player's cache. History keeps one more like this entry
        // between a and wonder.
        loaded("more like this")
        assertEquals("Orchard Lights", player.playlistCache.get().songs.first().title)
        MenuOptionAction(presenter).call(MenuOptions.WONDER)
        loaded("wonder")
        assertEquals(listOf("a", "more like this", "wonder"), history())
    }

    @Test
    fun aNewQueueMovesPlaybackKeepsTheSameSongOrStopsAPausedPlayer() {
        // Runs one autoplay with the given player state and current song, and returns only the
        // calls it made.
        fun autoplay(state: PlayState, current: AppSong?): List<String> {
            calls.clear()
            player.playState = state
            player.currentSong = current
            presenter.autoPlayFirstSongIfDifferent(songs)
            return calls.toList()
        }
        // Playing something other than the new first song moves on with next. Playing that same
        // song skips the queued track and selects row 0. A paused player is stopped, and an idle
        // one is left alone.
        assertEquals(listOf("next"), autoplay(PlayState.PLAYING, songs[1]))
        assertEquals(listOf("skip", "select 0"), autoplay(PlayState.PLAYING, songs[0]))
        assertEquals(listOf("stop"), autoplay(PlayState.PAUSED, songs[1]))
        assertEquals(listOf<String>(), autoplay(PlayState.IDLE, null))
    }

    @Test
    fun linkParsing() {
        fun view(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        // A browsable view of a track link yields that track id. No intent, an intent without
        // data, or a link with no id yields null.
        assertEquals(TrackQueuePlayerPresenter.Data("250000103"), extractDataFromIntent(view("https://app.example/track/250000103")))
        listOf(null, Intent(Intent.ACTION_MAIN), Intent(Intent.ACTION_VIEW), view("https://app.example/track"))
                .forEach { assertEquals(null, extractDataFromIntent(it)) }
        // The activity names that resolve the track link. Only WonderFMActivity is declared for
        // it.
        val handlers = { url: String -> RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(view(url), 0).map { it.activityInfo.name } }
        assertEquals(listOf(WonderFMActivity::class.java.name), handlers("https://app.example/track/250000103"))
    }
}
