/*
 * Builds Playlist observables from the song repository (chart, a user's stars, similar songs) and
 * toggles stars on tracks, optionally mirroring them to the stream session as favorites. Stream
 * users are translated into repository users, and an empty user triggers a login whose stars are
 * then loaded before the flow continues. User, login, logout and star-identification results are
 * observed on the supplied UI scheduler, while the playlist loaders return on whatever scheduler
 * the repository uses.
 */
package com.calnorix.wonderfm.domain

import com.calnorix.boxset.StreamSession
import com.calnorix.boxset.StreamUser
import com.calnorix.boxset.Track
import com.calnorix.boxset.TrackImpl
import com.calnorix.wonderfm.data.AppSong
import com.calnorix.wonderfm.data.SongRepository

import rx.Observable
import rx.Scheduler
import rx.schedulers.Schedulers
import timber.log.Timber

class TrackQueueDataManager(
        private val queue: SongRepository.Queue,
        private val queueSize: Int,
        private val songRepo: SongRepository,
        private val streamSession: StreamSession,
        private val uiScheduler: Scheduler,
        private val starToSC: Observable<Boolean>
) {

    companion object {
        /**
         * Sentinel for queueSize; loadWonderChart treats it, like any size of zero or below, as no
         * trimming of the chart.
         */
        @JvmStatic val QUEUE_FULL = -1;
    }

    /**
     * Compares by identity against StreamUser.EMPTY, so only that exact instance maps to
     * EMPTY_USER; any other user gets a RepoUser built from its id and username.
     */
    private val translateStreamUserToRepoUser: (StreamUser) -> SongRepository.Companion.RepoUser = { streamUser ->
        if (streamUser === StreamUser.EMPTY) SongRepository.EMPTY_USER
        else SongRepository.Companion.RepoUser(streamUser.id, streamUser.username)
    }

    private val streamUserIfAvailable = streamSession.currentUser()
    private val repoUserIfAvailable: Observable<SongRepository.Companion.RepoUser> = streamUserIfAvailable
            .map { streamUser -> translateStreamUserToRepoUser(streamUser) }

    // Falls back to a login when no user is signed in yet; the new user's stars are loaded then
    private val streamUserOrLogin = streamUserIfAvailable.flatMap { user ->
        if (user === StreamUser.EMPTY) { streamSession.login().flatMap { u -> songRepo.updateStars(translateStreamUserToRepoUser(u), listOf()).map { u } } } else { Observable.just(user) }
    }

    val currentUser: Observable<StreamUser> = streamUserIfAvailable.observeOn(uiScheduler)
    val currentUserUpdates: Observable<StreamUser> = streamSession.currentUserUpdates().observeOn(uiScheduler)
    fun login() = streamSession.login().observeOn(uiScheduler)
    fun logout() = streamSession.logout().observeOn(uiScheduler)

    /**
     * Reads the repository's starred state at call time, so an already starred track is
     * unfavorited remotely and an unstarred one favorited, mirroring the local toggle that
     * follows.
     */
    private fun streamFavObservable(id: String) : Observable<Track> {
        val track = TrackImpl(id)
        return if (isFavorite(id)) streamSession.unfavorite(track) else streamSession.favorite(track)
    }

    fun toggleFav(trackId: String): Observable<String> {
        val userObservable = streamUserOrLogin.map { streamUser -> translateStreamUserToRepoUser(streamUser) }
        // Only the first setting value is used, so each toggle acts once and completes instead of
        // re-running when the setting changes later.
        val shouldStarToSCObservable = starToSC.take(1)

        return userObservable.flatMap { user ->
            Timber.d("USER_MANAGEMENT:: user == $user")
            shouldStarToSCObservable.flatMap { shouldStar ->
                if (shouldStar) {
                    // The local star toggles only after the remote call emits a track; if that
                    // call errors, the star stays unchanged.
                    streamFavObservable(trackId).flatMap { track -> songRepo.toggleStar(user, trackId) }
                } else {
                    songRepo.toggleStar(user, trackId)
                }
            }
        }
    }

    fun loadWonderChart(forceRefresh: Boolean = false): Observable<Playlist> {
        val chartObservable = songRepo.chartObservable(queue, forceRefresh)

        // For example, with queueSize 10, a 25-song chart becomes its first 10 songs and a 6-song
        // chart stays at 6; with QUEUE_FULL or 0 the whole chart is kept.
        return if (queueSize == QUEUE_FULL || queueSize <= 0) {
            chartObservable
        } else {
            chartObservable.map { songs -> if (queueSize < songs.size) songs.take(queueSize) else songs }
        }.map { songs -> Playlist("wonder", songs) }
    }


    fun loadFavoritesForUser(username: String): Observable<Playlist> {
        val lbl = "$username's stars"
        return songRepo.starsForUser(username).map { songs ->
            Playlist(lbl, songs)
        }
    }

    fun loadFavoritesWithLogin(): Observable<Playlist> {
        return streamUserOrLogin
                .map { streamUser -> translateStreamUserToRepoUser(streamUser) }
                .flatMap { repoUser -> wrapRepoObservable(songRepo.stars(repoUser), "starred") }

    }

    fun isFavorites() = songRepo.isStars()
    fun isFavorite(trackId: String) = songRepo.isStarred(trackId)

    /**
     * Marks the given songs against the current user's stars without forcing a login; the
     * repository work is subscribed on the IO scheduler.
     */
    fun identifyFavorites(songs: List<AppSong>): Observable<List<AppSong>> {
        return repoUserIfAvailable
                .subscribeOn(Schedulers.io())
                .flatMap { repoUser -> songRepo.updateStars(repoUser, songs) }
                .observeOn(uiScheduler)
    }

    fun loadMoreLikeSong(trackId: String): Observable<Playlist> {
        // The emitted user is ignored; the similar-songs request starts only once the current user
        // emits, and again for each further emission.
        return streamUserIfAvailable.flatMap { user ->
            wrapRepoObservable(songRepo.similarObservable(trackId), "more like this")
        }
    }

    fun loadMoreLikeSong(song: AppSong) = loadMoreLikeSong(song.track.id)

    /**
     * Only labels the list, so the playlist's songs and their order come straight from the
     * repository observable.
     */
    fun wrapRepoObservable(observable: Observable<List<AppSong>>, trackQueueName: String): Observable<Playlist> {
        return observable.map { songs -> Playlist(trackQueueName, songs) }
    }
}
