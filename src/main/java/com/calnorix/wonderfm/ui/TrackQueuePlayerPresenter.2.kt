package com.calnorix.wonderfm.ui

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

class TrackQueuePlayerPresenter(
        private val uiScheduler: Scheduler,
        private val playerManager: PlayerManager,
        private val dataManager: TrackQueueDataManager,
        private val spotifyOpener: ExternalAction<String>,
        private val shareObservable: Func1<AppSong, Observable<Unit>>,
        private val bus: RxBus,
        private val settingsOpener: ExternalAction<Any>,
        private val hud: Hud,
        private val songMenuObservable: Func1<ViewSong, Observable<SongWithMenuOption>>,
        private val appShareFunc: Func1<SongWithApp, Observable<Unit>>,
        private val twitterOpener: Action1<String>,
        private val soundCloudOpener: Action1<String>,
        private val nearbyAction: NearbyAction) : DataSource<ViewSong>, LifecycleInteractor {

    private var isNavShowing: Boolean = false

    lateinit var songQueueSubs: CompositeSubscription //created after bind
    lateinit var subs: CompositeSubscription

    val errorListener: (Throwable) -> Unit =
            { Timber.e(it) }

    /**
     * EMPTY stands in until bind so that the view lambdas never see null.
     */
    private var view: TrackQueuePlayerPresenterView = TrackQueuePlayerPresenterView.EMPTY

    private val trackChangesTransformer =
            Observable.Transformer<Pair<AppSong, Int>, Pair<AppSong, Int>> { trackChanges ->
                trackChanges.doOnNext { view.setSelectedSong(it.second, true) }
            }

    val setPlayPositionToView: (Float) -> Unit = { view.setPlayPosition(it) }

    val schedulersTransformer = Observable.Transformer<Any, Any> {
        it.subscribeOn(Schedulers.io()).observeOn(uiScheduler)
    }

    val hideViewLoading: (Any) -> Unit = { view.showLoading(false) }

    val selectCorrectMenuOption: (Playlist) -> Unit = { view.selectMenuOption(it) }

    val bindQueueNameToView: (Playlist) -> Unit = { view.setQueueName(it.name) }

    val bindSongQueueToView: (List<AppSong>) -> Unit = { view.showSongQueue() }

    val clearSelectedSongInView: (Any) -> Unit = { view.clearSelectedSong() }

    val bindFirstSongToView: (List<AppSong>) -> Unit = {
        if (it.isNotEmpty()) view.setSelectedSong(0, false)
    }

    /**
     * Playback restarts only when the new queue's first song differs from the cached queue's first
     * song. An empty list never plays.
     */
    val autoPlayFirstSongIfDifferent: (List<AppSong>) -> Unit = { songs ->
        val current = playerManager.playlistCache.get().songs.firstOrNull()
        if (songs.isNotEmpty() && songs.first() != current) play(0)
    }

    val identifyFavoritesIfLoggedIn: (Playlist) -> Observable<List<AppSong>> =
            { dataManager.identifyFavorites(it.songs) }

    /**
     * This observer is shared by the fire-and-forget pipelines and ignores emitted values, so all
     * work happens in doOnNext. An error hides the loading indicator and is logged.
     */
    private val observer: Observer<Any> = object : Observer<Any> {
        override fun onCompleted() {
        }

        override fun onError(e: Throwable) {
            view.showLoading(false)
            errorListener(e)
        }

        override fun onNext(t: Any) {
        }
    }

    val coreSongQueueTransformer = Observable.Transformer<Playlist, List<AppSong>> { playlists ->
        playlists
                .doOnNext { trackQueueHistory.push(it) }
                .doOnNext(selectCorrectMenuOption)
                .doOnNext(bindQueueNameToView)
                .flatMap(identifyFavoritesIfLoggedIn)
                .observeOn(uiScheduler)
                .doOnNext(bindSongQueueToView)
    }

    val allSongQueueTransformer = Observable.Transformer<Playlist, List<AppSong>> { playlists ->
        playlists
                .compose(coreSongQueueTransformer)
                .doOnNext(clearSelectedSongInView)
                .doOnNext(autoPlayFirstSongIfDifferent)
                .doOnNext(bindFirstSongToView)
                .doOnNext(hideViewLoading)
    }

    private val toggleFavAction: (Int) -> Unit = { toggleFavorite(it) }

    private val playerToggleAction: (Unit) -> Unit = { playerManager.toggle() }

    data class Data(val trackId: String)

    private val trackQueueHistory = Stack<Playlist>()

    private val translator: (AppSong) -> ViewSong = { ViewSong(it) }

    override fun onBindView(view: LifecycleInteractor.View, data: Any?) {
        Timber.d("data == $data")
        // This must be created before subToInitialPlayList adds to it. Reading a lateinit before
        // assignment throws, so onDestroy before bind, or onStop before onStart, would fail.
        songQueueSubs = CompositeSubscription()
        (view as TrackQueuePlayerPresenterView).setInteractionListener(this)
        this.view = view
        subToInitialPlayList(data)
    }

    private fun subToInitialPlayList(data: Any?) {
        // take(1) binds only the playlist cached at bind time, and it becomes the first history
        // entry. onNewData runs after that queue is bound, so the track lookup and selection match
        // what the view shows.
        playerManager.playlistCache.asObservable()
                .take(1)
                .flatMap { Observable.just(it).compose(coreSongQueueTransformer) }
                .doOnNext { onNewData(data) }
                .subscribe(object : Observer<List<AppSong>> {
                    override fun onCompleted() {
                        Timber.d("initial playlist bound, data == $data")
                    }

                    override fun onError(e: Throwable) {
                        errorListener(e)
                    }

                    override fun onNext(songs: List<AppSong>) {
                    }
                })
                .addTo(songQueueSubs)
    }

    override fun onNewData(data: Any?) {
        Timber.d("data == $data")
        if (data is Data) {
            val index = playerManager.playlistCache.get().songs.indexOfFirst {
                it.track.id == data.trackId
            }
            Timber.d("index == $index")
            // indexOfFirst gives -1 when the track is not in the cached queue.
            if (index >= 0) {
                play(index)
                view.setSelectedSong(index, true)
            } else {
                //track isn't in the current queue, so load songs like it
                view.showLoading(true)
                // This uses only the core transformer, so the selection is not cleared and no
                // first song is selected. The first song is still played if it differs from the
                // current one.
                dataManager.loadMoreLikeSong(data.trackId)
                        .compose(coreSongQueueTransformer)
                        .doOnNext { autoPlayFirstSongIfDifferent(it) }
                        .doOnNext(hideViewLoading)
                        .subscribe(observer)
                        .addTo(songQueueSubs)
            }
        }
    }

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

        view.songMenuClicks()
                .flatMap(songMenuObservable)
                .doOnNext { result ->
                    val song = appSongForViewSong(result.song)
                    // If the queue changed and the song is gone, the menu choice is ignored.
                    if (song != null) {
                        when (result.option) {
                            SongMenuAdapter.MenuOptions.OPEN_IN_SPOTIFY -> openInSpotify(song)
                            SongMenuAdapter.MenuOptions.LOAD_SIMILAR_SONGS -> loadSimilar(song)
                            SongMenuAdapter.MenuOptions.SHARE -> share(song)
                        }
                    }
                }
                .subscribe(observer)
                .addTo(subs)

        //Player UI
        view.playerFavoriteClicks()
                .subscribe(toggleFavAction)
                .addTo(subs)

        view.playerPlayClicks()
                .subscribe(playerToggleAction)
                .addTo(subs)

        view.playerPauseClicks()
                .subscribe(playerToggleAction)
                .addTo(subs)
        view.playerNextClicks()
                .subscribe { playerManager.next() }
                .addTo(subs)
        view.playerPreviousClicks()
                .subscribe { playerManager.previous() }
                .addTo(subs)
        //Navigation UI
        view.navigationMenuClicks()
                .subscribe { showNav() }
                .addTo(subs)

        view.navigationMenuItemClicks()
                .subscribe {
                    when (it) {
                        R.id.menu_chart -> loadWonderChart()
                        R.id.menu_stars -> loadStars()
                        R.id.menu_nearby -> showNearby()
                        R.id.menu_settings -> showSettings()
                    }
                    // The nav is hidden after any item, including ids not handled above.
                    hideNav()
                }.addTo(subs)
        //SoundCloud links are opened here, the rest go on to twitter
        view.artistClicks()
                .filter { song ->
                    val link = song.link
                    // SoundCloud links are opened here and filtered out. Every other value,
                    // including a null link, passes on to twitterOpener.
                    val isSoundCloud = link != null && link.startsWith("https://soundcloud.com")
                    if (isSoundCloud) soundCloudOpener.call(link)
                    !isSoundCloud
                }
                .map { it.link }
                .doOnNext(twitterOpener)
                .subscribe(observer)
                .addTo(subs)
        dataManager.currentUserUpdates
                .flatMap {
                    // When the user changes, favourites are re-identified for the cached playlist
                    // and the queue view is refreshed. The history is not touched because the core
                    // transformer is skipped.
                    identifyFavoritesIfLoggedIn(playerManager.playlistCache.get())
                            .doOnNext(bindSongQueueToView)
                }
                .subscribe(observer)
                .addTo(subs)

        //React to all player events in general
        playerManager.observePlayerEvents()
                .doOnNext { hud.show(it) }
                .subscribe(observer)
                .addTo(subs)
    }

    private fun showNearby() {
        Timber.d(".")
        val nearbyObservable = dataManager.currentUser
                .filter { it != null }
                .flatMap(nearbyAction)
        val nearbyResultObservable = nearbyObservable
                .flatMap { Observable.just(it).compose(allSongQueueTransformer) }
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
        // subs lives from onStart to onStop, so clicks and player updates stop with the screen.
        // The showNearby load is also cancelled here.
        subs.unsubscribe()
    }

    override fun onDestroy() {
        Timber.d(".")
        // Queue loads go into songQueueSubs, which lasts from bind to destroy, so they survive
        // onStop.
        songQueueSubs.unsubscribe()
    }

    override fun onBackPressed(): Boolean {
        // Back closes the nav first, then steps back one queue. false lets the caller handle back.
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
     * Each DataSource call re-reads the live playlist cache and maps every song. get throws for a
     * bad index; getOrNull returns null.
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

    private fun subscribeToPlayerStateChanges(subscriptions: CompositeSubscription) {
        Timber.d(".")
        playerManager.observePlayerStateChanges()
                .observeOn(uiScheduler)
                .doOnNext { view.showPlayerState(it) }
                .doOnError(errorListener)
                .doOnCompleted { Timber.d(".") }
                .subscribe()
                .addTo(subscriptions)
    }

    private fun subscribeToTrackChanges(subscriptions: CompositeSubscription) {
        playerManager.observeTrackChange()
                .observeOn(uiScheduler)
                .compose(trackChangesTransformer)
                .doOnError(errorListener)
                .doOnCompleted { Timber.d(".") }
                .subscribe()
                .addTo(subscriptions)
    }

    private fun subscribeToPlayPositionChanges(subscriptions: CompositeSubscription) {
        playerManager.observeTrackPosition()
                .observeOn(uiScheduler)
                .take(1)
                .subscribe { setPlayPositionToView(it) }
                .addTo(subscriptions)
        playerManager.observeTrackPosition()
                .observeOn(uiScheduler)
                .doOnNext(setPlayPositionToView)
                .subscribe(observer)
                .addTo(subscriptions)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> applySchedulers(): Observable.Transformer<in T, out T> {
        // The cast holds because the transformer only changes schedulers, never the item type.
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

    private fun toggleFavorite(index: Int) {

        // The index comes from the view and is checked against the live cache. If it is out of
        // range, it is logged and ignored.
        val viewSong = songs().getOrNull(index)
        if (viewSong == null) {
            Timber.e("ERROR: index out of range of current song queue")
            return
        }

        view.showLoading(true)
        dataManager.toggleFav(viewSong.id)
                .compose(applySchedulers())
                .subscribe(object : Observer<Boolean> {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        view.showLoading(false)
                        errorListener(e)
                    }

                    override fun onNext(isFavorite: Boolean) {
                        view.showLoading(false)
                        val message = if (isFavorite) {
                            "${viewSong.title} added to Stars."
                        } else {
                            "${viewSong.title} removed from Stars."
                        }
                        hud.show(FeedbackEvent(FeedbackEvent.Type.SUCCESS, message,
                                FeedbackEvent.Length.LONG))
                    }
                })
    }

    private fun share(song: AppSong,
                      app: App = App.NONE) {
        view.showLoading(true)
        (if (app == App.NONE) shareObservable.call(song) else appShareFunc.call(SongWithApp(song, app)))
                .doOnNext(hideViewLoading)
                .subscribe(observer)
    }

    private fun openInSpotify(song: AppSong) {
        val artistName = "${song.artist.name}"
        spotifyOpener.perform(artistName)
    }

    private fun loadSimilar(song: AppSong) {
        view.showLoading(true)
        dataManager.loadMoreLikeSong(song)
                .compose(allSongQueueTransformer)
                .subscribe(observer)
                .addTo(songQueueSubs)
    }

    private fun loadWonderChart() {
        view.showLoading(true)
        dataManager.loadWonderChart(false)
                .compose(allSongQueueTransformer)
                .subscribe(observer)
                .addTo(songQueueSubs)
    }

    private fun loadStars() {
        // This is read once, before subscribing. A warning is shown and nothing is emitted if
        // there is no user and this flag is false, or if the loaded stars are empty.
        val shouldShowError = !dataManager.isFavorites
        val error = FeedbackEvent(FeedbackEvent.Type.WARNING,
                "Looks like you haven't starred anything yet!",
                FeedbackEvent.Length.LONG)
        val loadStarsObservable = dataManager.loadFavoritesWithLogin()
                .compose(applySchedulers())
                .flatMap { playlist ->
                    if (playlist.songs.isEmpty()) {
                        hud.show(error)
                        Observable.empty<Playlist>()
                    } else {
                        Observable.just(playlist)
                    }
                }
        dataManager.currentUser
                .flatMap { user ->
                    if (user == null && shouldShowError) {
                        hud.show(error)
                        Observable.empty<List<AppSong>>()
                    } else {
                        loadStarsObservable.compose(allSongQueueTransformer)
                    }
                }
                .subscribe(observer)
                .addTo(songQueueSubs)
    }

    private fun showSettings() {
        settingsOpener.perform()
    }

    fun hasCurrentTrackQueue() = trackQueueHistory.size > 0

    fun currentTrackQueue(): Observable<Playlist> {
        // defer makes peek run at subscription time. Stack.peek throws on an empty stack, so check
        // hasCurrentTrackQueue() first.
        return Observable.defer { Observable.just(trackQueueHistory.peek()) }
    }

    fun hasTrackQueueHistory(): Boolean {
        return trackQueueHistory.size > 1
    }

    //drops the current queue, then emits the one before it
    fun loadLastTrackQueue(): Observable<Playlist> {
        Timber.d("trackQueueHistory.size == ${trackQueueHistory.size}")
        val error = IllegalStateException("No history to observe, call `hasTrackHistory` to check if history available")
        return if (trackQueueHistory.size == 0) {
            Observable.error(error)
        } else {
            trackQueueHistory.pop()
            // With a single entry, that entry is popped and an error is emitted, which leaves the
            // history empty. hasTrackQueueHistory() requires more than one entry so that
            // onBackPressed never reaches this branch.
            if (trackQueueHistory.size == 0) {
                Observable.error(error)
            } else {
                // The previous queue is popped rather than peeked because coreSongQueueTransformer
                // pushes it back when it is loaded. With history [A, B, C], C and B are popped and
                // B is emitted, and loading it makes the history [A, B] again.
                Observable.just(trackQueueHistory.pop())
            }
        }
    }

    private fun appSongForViewSong(song: ViewSong): AppSong? {
        return playerManager.playlistCache.get().songs.firstOrNull { it.track.id == song.id }
    }
}
