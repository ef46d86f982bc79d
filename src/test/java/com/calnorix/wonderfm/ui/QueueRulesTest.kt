package com.calnorix.wonderfm.ui

import android.content.Intent
import android.net.Uri
import com.calnorix.boxset.Player
import com.calnorix.infrastructure.App
import com.calnorix.infrastructure.DataSource
import com.calnorix.infrastructure.ExternalAction
import com.calnorix.infrastructure.Hud
import com.calnorix.infrastructure.rx.RxBus
import com.calnorix.infrastructure.rx.RxValueCache
import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.data.AppArtist
import com.calnorix.wonderfm.data.AppSong
import com.calnorix.wonderfm.data.AppTrack
import com.calnorix.wonderfm.domain.PlayerManager
import com.calnorix.wonderfm.domain.PlayerManager.PlayState
import com.calnorix.wonderfm.domain.Playlist
import com.calnorix.wonderfm.domain.SongWithMenuOption
import com.calnorix.wonderfm.injector
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.MenuOptions
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.NavigationState
import com.calnorix.wonderfm.ui.trackqueue.WonderFMActivity
import com.calnorix.wonderfm.utils.extractDataFromIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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

    private val calls = mutableListOf<String>()
    private val context = RuntimeEnvironment.getApplication()

    private val songs = listOf("250000101" to "Paper Moons", "250000102" to "Orchard Lights", "250000103" to "Glass Harbour").map { (id, title) ->
        AppSong("s$id", title, AppArtist("a1", "Kestrel Lane", "", "", arrayOf(), null), AppTrack(id, title, "https://soundcloud.com/$id", 200))
    }
    private val a = Playlist("a", songs)
    private val b = Playlist("b", songs.reversed())
    private val c = Playlist("c", songs.take(1))

    private inner class FakePlayer : PlayerManager {
        override var currentIndex = -1
        override var playState = PlayState.IDLE
        override val playlistCache = RxValueCache(Playlist("wonder", songs))
        override var currentSong: AppSong? = null
        override val playPosition = 0
        override fun play(position: Int) { calls += "play $position" }
        override fun togglePlay() = Unit
        override fun previous() = Unit
        override fun next() { calls += "next" }
        override fun seek(position: Int) = Unit
        override fun stop() { calls += "stop" }
        override fun skipNextTrack() { calls += "skip" }
        override fun observeTrackPosition() = Observable.never<Float>()
        override fun observeTrackChange() = Observable.never<Pair<AppSong, Int>>()
        override fun observePlayerStateChanges() = Observable.never<PlayState>()
        override fun observePlayerEvents() = Observable.never<Pair<Player.Event, Any?>>()
    }

    private inner class View : TrackQueuePlayerPresenterView by TrackQueuePlayerPresenterView.EMPTY {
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

    private fun <T> opener(name: String) = object : ExternalAction<T> {
        override fun perform(vararg args: T) { calls += "$name ${args.joinToString()}" }
    }

    private val player = FakePlayer()
    private val view = View()
    private lateinit var presenter: TrackQueuePlayerPresenter

    @Before
    fun presenter() {
        StartApp.host()
        presenter = TrackQueuePlayerPresenter(AndroidSchedulers.mainThread(), player, injector(context).dataManager(),
                opener("spotify"), Func1 { calls += "share ${it.title}"; Observable.just(Unit) }, RxBus(), opener("settings"),
                object : Hud { override fun show() = Unit; override fun hide(animated: Boolean) = Unit },
                Func1 { Observable.never() }, Func1 { calls += "share ${it.app}"; Observable.just(Unit) },
                Action1 { calls += "twitter $it" }, Action1 { calls += "soundcloud $it" },
                object : NearbyAction { override fun call(name: String) = Observable.never<NearbyResult>() })
        presenter.view = view
        presenter.songQueueSubs = CompositeSubscription()
    }

    private fun loaded(name: String) = assertTrue(StartApp.waitFor(20_000) { view.queueName == name })

    @Test
    fun historyPopsToThePreviousQueueAndBackLeavesOnTheFirst() {
        presenter.trackQueueHistory.addAll(listOf(a, b, c))
        assertEquals(b, presenter.loadLastTrackQueue().toBlocking().single())
        assertEquals(listOf(a), presenter.trackQueueHistory)
        assertFalse(presenter.hasTrackQueueHistory())
        repeat(2) { assertTrue(presenter.loadLastTrackQueue().materialize().toBlocking().single().isOnError) }
        assertTrue(presenter.trackQueueHistory.isEmpty())
        presenter.trackQueueHistory.addAll(listOf(a, b))
        presenter.showNav()
        assertTrue(presenter.onBackPressed())
        assertEquals(listOf(a, b), presenter.trackQueueHistory)
        assertTrue(presenter.onBackPressed())
        loaded("a")
        assertEquals(listOf(a), presenter.trackQueueHistory)
        assertFalse(presenter.onBackPressed())
        assertEquals(listOf("show nav", "hide nav", "option NONE", "nav BACK"), calls)
    }

    @Test
    fun navigationMenuOpensAndTheBackArrowReturnsToTheChartAlone() {
        NavigationStateAction(presenter).call(NavigationState.MENU)
        NavigationStateAction(presenter).call(null)
        presenter.trackQueueHistory.addAll(listOf(a, b))
        NavigationStateAction(presenter).call(NavigationState.BACK)
        loaded("wonder")
        assertEquals(listOf("wonder"), presenter.trackQueueHistory.map { it.name })
        assertEquals(listOf("show nav", "option WONDER", "nav MENU"), calls)
        assertTrue(view.showTrackNumbers)
        presenter.selectCorrectMenuOption(Playlist("starred", songs))
        assertEquals(listOf("option STARS", "nav BACK"), calls.drop(3))
        assertFalse(view.showTrackNumbers)
    }

    @Test
    fun menuOptionsAndSongMenuOptions() {
        listOf(MenuOptions.SETTINGS, MenuOptions.CANCEL).forEach { MenuOptionAction(presenter).call(it) }
        assertEquals(listOf("settings ", "hide nav", "hide nav"), calls)
        calls.clear()
        fun choose(option: SongMenuOption, song: AppSong = songs[1]) =
                SongMenuOptionAction(presenter).call(SongWithMenuOption(presenter.translator(song), option))
        choose(SongMenuOption.OPEN_IN_SPOTIFY)
        choose(SongMenuOption.OPEN_ON_SOUNDCLOUD)
        listOf(SongMenuOption.SHARE_OTHER, SongMenuOption.SHARE_FACEBOOK, SongMenuOption.SHARE_FACEBOOK_MESSENGER,
                SongMenuOption.SHARE_TWITTER).forEach { choose(it) }
        choose(SongMenuOption.OPEN_IN_SPOTIFY, songs[0].copy(track = songs[0].track.copy(id = "elsewhere")))
        assertEquals(listOf("spotify Kestrel Lane", "soundcloud https://soundcloud.com/250000102", "share Orchard Lights",
                "share ${App.FACEBOOK}", "share ${App.FACEBOOK_MESSENGER}", "share ${App.TWITTER}"), calls)
        calls.clear()
        presenter.trackQueueHistory.add(a)
        choose(SongMenuOption.MORE_LIKE_THIS)
        loaded("more like this")
        assertEquals(listOf("a", "more like this"), presenter.trackQueueHistory.map { it.name })
        assertEquals("Orchard Lights", player.playlistCache.get().songs.first().title)
        MenuOptionAction(presenter).call(MenuOptions.WONDER)
        loaded("wonder")
        assertEquals(listOf("a", "more like this", "wonder"), presenter.trackQueueHistory.map { it.name })
    }

    @Test
    fun aNewQueueMovesPlaybackKeepsTheSameSongOrStopsAPausedPlayer() {
        fun autoplay(state: PlayState, current: AppSong?): List<String> {
            calls.clear()
            player.playState = state
            player.currentSong = current
            presenter.autoPlayFirstSongIfDifferent(songs)
            return calls.toList()
        }
        assertEquals(listOf("next"), autoplay(PlayState.PLAYING, songs[1]))
        assertEquals(listOf("skip", "select 0"), autoplay(PlayState.PLAYING, songs[0]))
        assertEquals(listOf("stop"), autoplay(PlayState.PAUSED, songs[1]))
        assertEquals(listOf<String>(), autoplay(PlayState.IDLE, null))
    }

    @Test
    fun linkDataPlaysAQueuedTrackElseLoadsSongsLikeIt() {
        presenter.onNewData(null)
        presenter.onNewData(TrackQueuePlayerPresenter.Data("250000103"))
        assertEquals(listOf("play 2", "select 2"), calls)
        presenter.onNewData(TrackQueuePlayerPresenter.Data("250000113"))
        loaded("more like this")
        assertEquals("Tidal Memory", player.playlistCache.get().songs.first().title)
    }

    @Test
    fun linkParsing() {
        fun view(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(TrackQueuePlayerPresenter.Data("250000103"), extractDataFromIntent(view("https://app.example/track/250000103")))
        listOf(null, Intent(Intent.ACTION_MAIN), Intent(Intent.ACTION_VIEW), view("https://app.example/track"))
                .forEach { assertEquals(null, extractDataFromIntent(it)) }
        val handlers = { url: String -> context.packageManager.queryIntentActivities(view(url), 0).map { it.activityInfo.name } }
        assertEquals(listOf(WonderFMActivity::class.java.name), handlers("https://app.example/track/250000103"))
        assertEquals(listOf<String>(), handlers("https://app.example/about"))
    }
}
