package com.calnorix.wonderfm.ui

import com.calnorix.boxset.StreamUser
import com.calnorix.infrastructure.DataSource
import com.calnorix.wonderfm.data.AppSong
import com.calnorix.wonderfm.domain.FeedbackEvent
import com.calnorix.wonderfm.domain.Playlist
import com.calnorix.wonderfm.domain.PlayerManager
import e.a.a_2
import rx.Observable
import rx.Observer
import rx.subscriptions.CompositeSubscription
import java.util.ArrayDeque

class TrackQueuePlayerPresenter(
        private val dataManager: DataManager,
        private val playerManager: PlayerManager,
        private val translator: Translator,
        private val bus: Bus) : DataSource {

    /**
     * bindView must run before start or loadStars, or the first view access throws.
     */
    private lateinit var view: TrackQueuePlayerPresenterView
    private val visiblePlayerSubscriptions = CompositeSubscription()
    private val globalSubscriptions = CompositeSubscription()
    private val trackQueueHistory = ArrayDeque<Playlist>()

    var data: Any = Presenter.NO_DATA

    internal fun setData(data: Data) {
        this.data = data
    }

    fun bindView(view: TrackQueuePlayerPresenterView) {
        this.view = view
    }

    fun start() {
        (data as? Data)?.let {
            loadStarredPlaylist(it.trackId)
        }
    }

    private fun loadStarredPlaylist(trackId: String) {
        a_2.b("load starred:: " + trackId)
        val playlistObservable = dataManager.getSimilarTrackDetails(trackId)
        visiblePlayerSubscriptions.add(playlistObservable.compose(allSongQueueTransformer)
                .subscribe(observer))
    }

    // Shows the starred playlist, or sends the feedback event when there is nothing to show
    fun loadStars(userObservable: Observable<StreamUser>, starsObservable: Observable<Playlist>,
                  isNoFavorites: Boolean, feedbackEvent: FeedbackEvent) {
        // An empty playlist hides loading, sends the feedback and emits nothing, so the queue
        // transformer never sees it.
        val loadStarsObservable = starsObservable.flatMap { playlist ->
            if (playlist.songs.size == 0) {
                view.showLoading(false)
                bus.send(feedbackEvent)
                Observable.empty<Any>()
            } else {
                Observable.just(playlist).compose(allSongQueueTransformer)
            }
        }
        visiblePlayerSubscriptions.add(userObservable.flatMap { user ->
            if (user !== StreamUser.EMPTY && isNoFavorites) {
                a_2.c("no favorites to display")
                bus.send(feedbackEvent)
                Observable.empty<Any>()
            } else {
                view.showLoading(true)
                loadStarsObservable
            }
        }.subscribe(observer))
    }

    val allSongQueueTransformer = Observable.Transformer<Playlist, List<AppSong>> {
        it.compose(coreSongQueueTransformer)
                .doOnNext(autoPlayFirstSongIfDifferent)
    }

    val coreSongQueueTransformer = Observable.Transformer<Playlist, List<AppSong>> {
        // Order matters: the view gets loading, menu and name from the raw Playlist, the cache and
        // history see it next, and only after the flatMap do later steps get the List<AppSong>.
        it.compose(applySchedulers<Playlist>())
                .doOnNext(hideViewLoading)
                .doOnNext(selectCorrectMenuOption)
                .doOnNext(bindQueueNameToView)
                .doOnNext(playerManager.getPlaylistCache().asAction())
                .doOnNext { playlist -> trackQueueHistory.push(playlist) }
                .flatMap(identifyFavoritesIfLoggedIn)
                .doOnNext(bindSongQueueToView)
                .doOnNext(clearSelectedSongInView)
                .doOnNext(bindFirstSongToView)
    }

    val selectCorrectMenuOption: (Playlist) -> Unit = {
        view.setMenuBasedOnSelectedPlaylistType(it)
    }

    val hideViewLoading: (Any) -> Unit = {
        view.showLoading(false)
    }

    /**
     * first() throws on an empty list and the error reaches observer.onError. loadStars drops
     * empty playlists before this point.
     */
    val autoPlayFirstSongIfDifferent: (List<AppSong>) -> Unit = {
        a_2.b("playerManager.playState == " + playerManager.playState)
        when (playerManager.playState) {
            // If playing and the new queue starts with a different song, advance the player. If it
            // starts with the song already playing, skip the next track and mark row 0 as
            // selected.
            PlayerManager.PlayState.PLAYING -> if (playerManager.currentSong?.id != it.first().id) {
                a_2.b("playing the current track")
                playerManager.next()
            } else {
                playerManager.skipNextTrack()
                view.setSelectedSong(0, true)
            }
            PlayerManager.PlayState.PAUSED -> playerManager.stop()
            else -> a_2.b("nothing to do")
        }
    }

    val bindQueueNameToView: (Playlist) -> Unit = {
        view.setQueueName(it.name)
    }

    val identifyFavoritesIfLoggedIn: (Playlist) -> Observable<List<AppSong>> = { playlist ->
        a_2.b("STARS::")
        dataManager.identifyFavorites(playlist.songs)
    }

    val bindSongQueueToView: (List<AppSong>) -> Unit = {
        a_2.b("settings song queue")
        view.setSongQueue(this)
    }

    val clearSelectedSongInView: (Any) -> Unit = {
        a_2.b("clearing selected song")
        view.clearSelectedSong()
        view.scrollToSelected()
    }

    val bindFirstSongToView: (List<AppSong>) -> Unit = {
        view.setCurrentSong(it.firstOrNull()?.let { song -> translator(song) })
    }

    val errorListener: (Throwable) -> Unit = {
        a_2.b(it, it.message)
    }

    val observer = object : Observer<Any> {

        override fun onNext(any: Any) {
            a_2.b("observer:onNext")
        }

        override fun onError(e: Throwable) {
            a_2.b(e, e.message)
            view.showLoading(false)
            bus.send(FeedbackEvent(FeedbackEvent.Type.ERROR, e.message ?: "Unknown error", FeedbackEvent.Length.SHORT))
        }

        override fun onCompleted() {
            a_2.b("onCompleted")
        }
    }

    private val currentTrackQueue: Observable<Playlist> = Observable.defer {
        Observable.just(trackQueueHistory.peek())
    }

    fun stop() {
        // clear() unsubscribes but keeps the composite usable, so start can add to it again.
        visiblePlayerSubscriptions.clear()
    }

    fun destroy() {
        globalSubscriptions.clear()
    }

    data class Data(val trackId: String)
}
