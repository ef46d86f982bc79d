/*
 * Presents a track queue and player screen: it loads playlists from TrackQueueDataManager, binds
 * them to a TrackQueuePlayerPresenterView and drives PlayerManager from view clicks and player
 * events. Loaded playlists pass through coreSongQueueTransformer, which updates the view, hands
 * the playlist to playerManager.playlistCache, pushes it on trackQueueHistory and marks favorites;
 * allSongQueueTransformer then may also start playback. The view reads the songs back through the
 * DataSource methods, which translate the songs in playlistCache on every call. onBindView must
 * run before onStart, loads and back navigation, since it sets the view and creates songQueueSubs.
 * onStart creates subs, which onStop releases and showNearby depends on; onDestroy releases
 * songQueueSubs.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.boxset.StreamUser
import com.calnorix.infrastructure.App
import com.calnorix.infrastructure.DataSource
import com.calnorix.infrastructure.ExternalAction
import com.calnorix.infrastructure.Hud
import com.calnorix.infrastructure.LifecycleInteractor
import com.calnorix.infrastructure.rx.addTo
import com.calnorix.infrastructure.rx.RxBus
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.data.AppSong
import com.calnorix.wonderfm.domain.FeedbackEvent
import com.calnorix.wonderfm.domain.PlayerManager
import com.calnorix.wonderfm.domain.Playlist
import com.calnorix.wonderfm.domain.SongWithApp
import com.calnorix.wonderfm.domain.SongWithMenuOption
import com.calnorix.wonderfm.domain.TrackQueueDataManager

import timber.log.Timber

import java.util.Stack

import rx.Observable
import rx.Observer
import rx.Scheduler
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Implementing DataSource<ViewSong> lets the view use the presenter itself as its song list, and
 * every interaction callback from the view lands here.
 */
class TrackQueuePlayerPresenter(
        val uiScheduler: Scheduler,
        val playerManager: PlayerManager,
        val dataManager: TrackQueueDataManager,
        private val spotifyOpener: ExternalAction<String>,
        private val shareObservable: Func1<AppSong, Observable<Unit>>,
        val bus: RxBus,
        private val settingsOpener: ExternalAction<Any>,
        val hud: Hud,
        private val songMenuObservable: Func1<ViewSong, Observable<SongWithMenuOption>>,
        private val appShareFunc: Func1<SongWithApp, Observable<Unit>>,
        private val twitterOpener: Action1<String>,
        val soundCloudOpener: Action1<String>,
        private val nearbyAction: NearbyAction) : DataSource<ViewSong>, LifecycleInteractor {

    /**
     * Set only by showNav and hideNav; onBackPressed checks it so the first back press closes the
     * menu before any history is popped.
     */
    private var isNavShowing: Boolean = false

    /**
     * Lives from onBindView to onDestroy and holds the queue-loading pipelines, so they survive
     * stop and start; reading it before onBindView throws UninitializedPropertyAccessException.
     */
    lateinit var songQueueSubs: CompositeSubscription //created after bind
    /**
     * Recreated in each onStart and released in onStop, so view-click and player subscriptions
     * exist only while the screen is started.
     */
    lateinit var subs: CompositeSubscription

    val errorListener: (Throwable) -> Unit =
            { Timber.e(it) }

    /**
     * Starts as EMPTY so the lambdas below have a target before binding; onBindView replaces it.
     */
    var view: TrackQueuePlayerPresenterView = TrackQueuePlayerPresenterView.EMPTY

    val trackChangesTransformer: Observable.Transformer<Pair<AppSong, Int>, Pair<AppSong, Int>> =
            TrackChangesTransformer(this)

    private val setPlayPositionToView = PlayPositionAction(this)

    val schedulersTransformer = SchedulersTransformer(this)

    /**
     * Takes Any? so the same lambda fits as a doOnNext step on streams of any element type.
     */
    val hideViewLoading: (Any?) -> Unit = { view.showLoading(false) }

    val selectCorrectMenuOption: (Playlist) -> Unit = SelectCorrectMenuOptionAction(this)

    val bindQueueNameToView: (Playlist) -> Unit = { view.queueName = it.name }

    /**
     * The list is ignored; the view gets the presenter and reads songs through size and get, which
     * translate the songs in playlistCache.
     */
    val bindSongQueueToView: (List<AppSong>) -> Unit = {
        Timber.d("settings song queue")
        view.songQueue = this
    }

    val clearSelectedSongInView: (Any) -> Unit = {
        Timber.d("clearing selected song")
        view.clearSelectedSong()
        view.scrollToSelected()
    }

    val bindFirstSongToView: (List<AppSong>) -> Unit = {
        view.currentSong = it.firstOrNull()?.let { song -> translator(song) }
    }

    /**
     * Playing with a first song whose id differs from the current one calls next(); the same id
     * skips the next track and selects row 0 with true. Paused stops the player; every other state
     * does nothing. The PLAYING branch reads it.first(), which throws on an empty list.
     */
    val autoPlayFirstSongIfDifferent: (List<AppSong>) -> Unit = {
        Timber.d("playerManager.playState == " + playerManager.playState)
        when (playerManager.playState) {
            PlayerManager.PlayState.PLAYING -> if (playerManager.currentSong?.id != it.first().id) {
                Timber.d("playing the current track")
                playerManager.next()
            } else {
                playerManager.skipNextTrack()
                view.setSelectedSong(0, true)
            }
            PlayerManager.PlayState.PAUSED -> playerManager.stop()
            else -> Timber.d("nothing to do")
        }
    }

    /**
     * The flatMap result replaces the Playlist in the stream, so every step after it works on
     * List<AppSong> instead.
     */
    val identifyFavoritesIfLoggedIn: (Playlist) -> Observable<List<AppSong>> =
            { dataManager.identifyFavorites(it.songs) }

    /**
     * This observer is shared by the fire-and-forget pipelines and ignores emitted values, so all
     * work happens in doOnNext. An error hides the loading indicator, is logged and is reported on
     * the bus.
     */
    private val observer: Observer<Any?> = object : Observer<Any?> {
        override fun onCompleted() {
        }

        // A null message is reported as "Unknown error"; the loading indicator is hidden first so
        // a failed load does not leave it spinning.
        override fun onError(e: Throwable) {
            view.showLoading(false)
            errorListener(e)
            bus.send(FeedbackEvent(FeedbackEvent.Type.ERROR, e.message ?: "Unknown error", FeedbackEvent.Length.SHORT))
        }

        override fun onNext(t: Any?) {
        }
    }

    /**
     * Steps before flatMap see the Playlist and steps after it see the song list. Each playlist
     * that passes is pushed on trackQueueHistory, including one that loadLastTrackQueue has just
     * popped, so the top of the stack always matches the bound queue.
     */
    val coreSongQueueTransformer = Observable.Transformer<Playlist, List<AppSong>> {
        it.compose(applySchedulers<Playlist>())
                .doOnNext(hideViewLoading)
                .doOnNext(selectCorrectMenuOption)
                .doOnNext(bindQueueNameToView)
                .doOnNext(playerManager.playlistCache.asAction())
                .doOnNext { playlist -> trackQueueHistory.push(playlist) }
                .flatMap(identifyFavoritesIfLoggedIn)
                .doOnNext(bindSongQueueToView)
                .doOnNext(clearSelectedSongInView)
                .doOnNext(bindFirstSongToView)
    }

    /**
     * Used by user-started loads; onNewData composes the core transformer and calls
     * autoPlayFirstSongIfDifferent itself.
     */
    val allSongQueueTransformer = Observable.Transformer<Playlist, List<AppSong>> {
        it.compose(coreSongQueueTransformer)
                .doOnNext(autoPlayFirstSongIfDifferent)
    }

    private val toggleFavAction: (Int) -> Unit = ToggleFavoriteAction(this)

    private val playerToggleAction: (Unit) -> Unit = PlayerToggleAction(this)

    /**
     * Payload for onNewData, naming a track to jump to or to load similar songs for.
     */
    data class Data(val trackId: String)

    /**
     * The top entry is the queue currently shown; entries below it are earlier queues for back
     * navigation.
     */
    val trackQueueHistory = Stack<Playlist>()

    val translator: (AppSong) -> ViewSong = TranslatorFunction(this)

    /**
     * The view is cast to TrackQueuePlayerPresenterView, so any other view type throws
     * ClassCastException. songQueueSubs must exist before subToInitialPlayList adds to it.
     */
    override fun onBindView(view: LifecycleInteractor.View, data: Any?) {
        Timber.d("data == $data")
        songQueueSubs = CompositeSubscription()
        (view as TrackQueuePlayerPresenterView).interactionListener = this
        this.view = view
        subToInitialPlayList(data)
    }

    fun subToInitialPlayList(data: Any?) {
        // take(1) binds only the playlist cached at bind time, or loads the chart, the first history
        // entry. onNewData runs after that queue is bound, so the track lookup and selection match
        // what the view shows.
        playerManager.playlistCache.asObservable()
                .take(1)
                .flatMap(InitialPlaylistFlow(this))
                .doOnNext(OnNewDataAction(this, data))
                .subscribe(InitialPlaylistSubscriber(this, data))
                .addTo(songQueueSubs)
    }

    /**
     * Non-Data values are ignored. indexOfFirst gives -1 for a track that is absent; if the id
     * sits at index 3, the player plays 3 and row 3 is selected.
     */
    override fun onNewData(data: Any?) {
        Timber.d("data == $data")
        if (data is Data) {
            val index = playerManager.playlistCache.get().songs.indexOfFirst {
                it.track.id == data.trackId
            }
            Timber.d("index == $index")
            if (index >= 0) {
                play(index)
                view.setSelectedSong(index, true)
            } else {
                //track isn't in the current queue, so load songs like it
                view.showLoading(true)
                // The core transformer binds the new queue; the first song is then played if it
                // differs from the current one.
                dataManager.loadMoreLikeSong(data.trackId)
                        .compose(coreSongQueueTransformer)
                        .doOnNext { autoPlayFirstSongIfDifferent(it) }
                        .doOnNext(SamAction1(hideViewLoading))
                        .subscribe(observer)
                        .addTo(songQueueSubs)
            }
        }
    }

    /**
     * A fresh CompositeSubscription is needed on each start because the one unsubscribed in onStop
     * would immediately unsubscribe anything added to it later.
     */
    override fun onStart() {
        Timber.d(".")
        subs = CompositeSubscription()

        //Player State
        subscribeToPlayerStateChanges(subs)

        //Track Info
        subscribeToTrackChanges(subs)

        //Progress State
        subscribeToPlayPositionChanges(subs)

        //Track UI
        view.trackFavoriteClicks()
                .subscribe(toggleFavAction)
                .addTo(subs)

        // Each click is turned into a SongMenuOption by songMenuObservable, and
        // SongMenuOptionAction handles it; the shared observer reports any errors.
        view.songMenuClicks()
                .flatMap(songMenuObservable)
                .doOnNext(SongMenuOptionAction(this))
                .subscribe(observer)
                .addTo(subs)

        //Player UI
        view.playerFavoriteClicks()
                .subscribe(toggleFavAction)
                .addTo(subs)

        // Play and pause clicks both go to the one toggle action, which decides from the player
        // state what to do.
        view.playerPlayClicks()
                .subscribe(playerToggleAction)
                .addTo(subs)

        view.playerPauseClicks()
                .subscribe(playerToggleAction)
                .addTo(subs)
        view.playerNextClicks()
                .subscribe(NextTrackAction(this))
                .addTo(subs)
        view.playerPreviousClicks()
                .subscribe(PreviousTrackAction(this))
                .addTo(subs)
        //Navigation UI
        view.navigationMenuClicks()
                .subscribe(NavigationStateAction(this))
                .addTo(subs)

        view.navigationMenuItemClicks()
                .subscribe(MenuOptionAction(this))
                .addTo(subs)
        //The artist's twitter handle, when there is one, goes to twitterOpener
        view.artistClicks()
                .map(TwitterHandleForIndex(this))
                .filter(NonEmptyStringFilter)
                .doOnNext(twitterOpener)
                .subscribe(observer)
                .addTo(subs)
        // Each user change is passed through FavoritesOrUserFlow, and failures go to the shared
        // observer.
        dataManager.currentUserUpdates
                .flatMap(FavoritesOrUserFlow(this))
                .subscribe(observer)
                .addTo(subs)

        //React to all player events in general
        playerManager.observePlayerEvents()
                .doOnNext(BufferingUpdateAction(this))
                .subscribe(observer)
                .addTo(subs)
    }

    /**
     * Adds to subs, so it needs onStart to have run first. Null users are filtered out and only a
     * username reaches nearbyAction.
     */
    fun showNearby() {
        Timber.d(".")
        val nearbyObservable = dataManager.currentUser
                .filter { it != null }
                .map(UsernameSelector)
                .flatMap(nearbyAction)
        val nearbyResultObservable = nearbyObservable
                .flatMap(NearbyResultFlow(this))
        nearbyResultObservable
                .subscribe(observer)
                .addTo(subs)
    }

    override fun onResume() {
        Timber.d(".")
    }

    override fun onPause() {
        Timber.d(".")
    }

    override fun onStop() {
        Timber.d(".")
        subs.unsubscribe()
    }

    override fun onDestroy() {
        Timber.d(".")
        songQueueSubs.unsubscribe()
    }

    /**
     * Returns true when the press is handled here; false lets the caller take the default back
     * action. With only one queue in history, hasTrackQueueHistory is false and nothing is popped.
     */
    override fun onBackPressed(): Boolean {
        return if (isNavShowing) {
            hideNav()
            true
        } else if (hasTrackQueueHistory()) {
            loadLastTrackQueue()
                    .compose(allSongQueueTransformer)
                    .subscribe(observer)
                    .addTo(songQueueSubs)
            true
        } else {
            false
        }
    }

    /**
     * Every size, get, getOrNull and toList call maps the whole cached playlist through
     * translator, so results follow playlistCache without any copy held here.
     */
    override val size: Int
        get() = songs().size

    override fun get(index: Int): ViewSong {
        return songs()[index]
    }

    override fun getOrNull(index: Int): ViewSong? {
        return songs().getOrNull(index)
    }

    override fun toList(): List<ViewSong> {
        return songs()
    }

    fun play(index: Int) {
        playerManager.play(index)
    }

    fun seek(position: Int) {
        playerManager.seek(position)
    }

    /**
     * observeOn moves each state change to uiScheduler before PlayerStateAction touches the view.
     */
    private fun subscribeToPlayerStateChanges(subscriptions: CompositeSubscription) {
        Timber.d(".")
        playerManager.observePlayerStateChanges()
                .observeOn(uiScheduler)
                .doOnNext(PlayerStateAction(this))
                .doOnError(errorListener)
                .doOnCompleted(PlayStateCompleteAction)
                .subscribe()
                .addTo(subscriptions)
    }

    private fun subscribeToTrackChanges(subscriptions: CompositeSubscription) {
        playerManager.observeTrackChange()
                .observeOn(uiScheduler)
                .compose(trackChangesTransformer)
                .doOnError(errorListener)
                .doOnCompleted(TrackChangeCompleteAction)
                .subscribe()
                .addTo(subscriptions)
    }

    /**
     * The first subscription delivers one position value and then ends; the second keeps updating
     * the view for as long as subs is alive.
     */
    private fun subscribeToPlayPositionChanges(subscriptions: CompositeSubscription) {
        playerManager.observeTrackPosition()
                .observeOn(uiScheduler)
                .take(1)
                .subscribe(setPlayPositionToView)
                .addTo(subscriptions)
        playerManager.observeTrackPosition()
                .observeOn(uiScheduler)
                .doOnNext(setPlayPositionToView)
                .subscribe(observer)
                .addTo(subscriptions)
    }

    /**
     * One SchedulersTransformer instance is reused for every element type by an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> applySchedulers(): Observable.Transformer<in T, out T> {
        return schedulersTransformer as Observable.Transformer<in T, out T>
    }

    private fun songs(): List<ViewSong> {
        return playerManager.playlistCache.get().songs.map(translator)
    }

    fun showNav() {
        view.showNavigationMenu()
        isNavShowing = true
    }

    fun hideNav() {
        view.hideNavigationMenu()
        isNavShowing = false
    }

    /**
     * An out-of-range index logs and returns before the loading indicator is shown.
     * FavoriteObserver gets both the index and the translated song to update the view when the
     * toggle returns.
     */
    fun toggleFavorite(index: Int) {

        val viewSong = songs().getOrNull(index)
        if (viewSong == null) {
            Timber.e("ERROR: index out of range of current song queue")
            return
        }

        view.showLoading(true)
        dataManager.toggleFav(viewSong.id)
                .compose(applySchedulers<String>())
                .subscribe(FavoriteObserver(this, index, viewSong))
    }

    /**
     * App.NONE uses the generic share flow; any other app goes through appShareFunc with a
     * SongWithApp. The map hides the loading indicator when a value arrives.
     */
    fun share(song: AppSong,
              app: App = App.NONE) {
        view.showLoading(true)
        (if (app == App.NONE) shareObservable.call(song) else appShareFunc.call(SongWithApp(song, app)))
                .map(SamFunc1(hideViewLoading))
                .subscribe(observer)
    }

    /**
     * Only the artist name is passed to spotifyOpener, not the song itself.
     */
    fun openInSpotify(song: AppSong) {
        spotifyOpener.perform(song.artist.name)
    }

    /**
     * Goes through allSongQueueTransformer, so the new queue replaces the shown one, is pushed on
     * history and may change the playing track.
     */
    fun loadSimilar(song: AppSong) {
        view.showLoading(true)
        dataManager.loadMoreLikeSong(song)
                .compose(allSongQueueTransformer)
                .subscribe(observer)
                .addTo(songQueueSubs)
    }

    /**
     * false is passed through unchanged to loadWonderChart; the result is handled like any other
     * new queue.
     */
    fun loadWonderChart() {
        view.showLoading(true)
        dataManager.loadWonderChart(false)
                .compose(allSongQueueTransformer)
                .subscribe(observer)
                .addTo(songQueueSubs)
    }

    fun loadStars() {
        // This is read once, before subscribing. A warning is shown and nothing is emitted if
        // a user is signed in and this flag is true, or if the loaded stars are empty.
        val shouldShowError = !dataManager.isFavorites()
        val error = FeedbackEvent(FeedbackEvent.Type.WARNING,
                "Looks like you haven't starred anything yet!",
                FeedbackEvent.Length.LONG)
        val loadStarsObservable = dataManager.loadFavoritesWithLogin()
                .compose(applySchedulers<Playlist>())
        loadStars(dataManager.currentUser, loadStarsObservable, shouldShowError, error)
    }

    // Shows the starred playlist, or sends the feedback event when there is nothing to show
    fun loadStars(userObservable: Observable<StreamUser>, starsObservable: Observable<Playlist>,
                  isNoFavorites: Boolean, feedbackEvent: FeedbackEvent) {
        // An empty playlist hides the loading indicator, sends the feedback event and emits
        // nothing, so the current queue stays bound.
        val loadStarsObservable = starsObservable.flatMap { playlist ->
            if (playlist.songs.size == 0) {
                view.showLoading(false)
                bus.send(feedbackEvent)
                Observable.empty<Any>()
            } else {
                Observable.just(playlist).compose(allSongQueueTransformer)
            }
        }
        // The user check runs first; loadStarsObservable is only subscribed in the else branch, so
        // the favorites are not loaded when the warning is sent for a signed-in user.
        songQueueSubs.add(userObservable.flatMap { user ->
            if (user !== StreamUser.EMPTY && isNoFavorites) {
                Timber.i("no favorites to display")
                bus.send(feedbackEvent)
                Observable.empty<Any>()
            } else {
                view.showLoading(true)
                loadStarsObservable
            }
        }.subscribe(observer))
    }

    fun showSettings() {
        settingsOpener.perform()
    }

    /**
     * Checks for more than zero entries, while hasTrackQueueHistory checks for more than one,
     * because the top entry is the current queue and does not count as history.
     */
    fun hasCurrentTrackQueue() = trackQueueHistory.size > 0

    /**
     * defer delays peek until subscription, so the stack top is read when the observable is
     * subscribed, not when this method is called.
     */
    fun currentTrackQueue(): Observable<Playlist> {
        return Observable.defer { Observable.just(trackQueueHistory.peek()) }
    }

    fun hasTrackQueueHistory(): Boolean {
        return trackQueueHistory.size > 1
    }

    //drops the current queue, then emits the one before it
    fun loadLastTrackQueue(): Observable<Playlist> {
        Timber.d("trackQueueHistory.size == ${trackQueueHistory.size}")
        val error = IllegalStateException("No history to observe, call `hasTrackHistory` to check if history available")
        // With history [A, B, C], C is popped and then B is popped and emitted; the song queue
        // pipeline pushes B again, giving [A, B]. With only [A], A is popped and the error is
        // returned, leaving the stack empty.
        return if (trackQueueHistory.size == 0) {
            Observable.error(error)
        } else {
            trackQueueHistory.pop()
            if (trackQueueHistory.size == 0) {
                Observable.error(error)
            } else {
                Observable.just(trackQueueHistory.pop())
            }
        }
    }

    /**
     * Matches on track id and returns the first match, or null when the cached playlist has no
     * such song.
     */
    fun appSongForViewSong(song: ViewSong): AppSong? {
        return playerManager.playlistCache.get().songs.firstOrNull { it.track.id == song.id }
    }
}
