/*
 * Tests TrackQueueDataManager's favourite toggling with a fake stream session and the fake service
 * writing into one log. The shared log lets SoundCloud calls, logins, GETs and star POSTs be
 * checked as a single ordered sequence. favoriteError makes the session's favourite calls fail on
 * demand. manager() builds an INDIE queue with a fixed starToSC flag, sharing one repository
 * across all managers in a test.
 */
package com.calnorix.wonderfm.domain

import com.calnorix.boxset.StreamSession
import com.calnorix.boxset.StreamUser
import com.calnorix.boxset.Track
import com.calnorix.boxset.soundcloud.SoundCloudStreamUser
import com.calnorix.wonderfm.data.FakeWonderFMService
import com.calnorix.wonderfm.data.SongRepository
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.schedulers.Schedulers

class TrackQueueDataManagerTest {

    /**
     * Shared by the session and the service, so entries interleave in the order the calls happen.
     */
    private val log = mutableListOf<String>()
    private val service = FakeWonderFMService(log)
    private val repo = SongRepository(service)
    private val bob = SoundCloudStreamUser("9", "bob", "tok")
    /**
     * When non-null, every favorite and unfavorite emits this error instead of the track.
     */
    private var favoriteError: Throwable? = null

    private inner class Session(var user: StreamUser) : StreamSession {
        /**
         * Login switches the session's user to bob, so later currentUser reads return him.
         */
        override fun login(): Observable<StreamUser> = Observable.fromCallable { log += "login"; user = bob; bob }
        override fun logout(): Observable<StreamUser> = Observable.just(StreamUser.EMPTY)
        /**
         * defer reads user at subscription time, so it picks up a login made after the session was
         * built.
         */
        override fun currentUser(): Observable<StreamUser> = Observable.defer { Observable.just(user) }
        override fun currentUserUpdates(): Observable<StreamUser> = currentUser()
        override fun favorite(track: Track): Observable<Track> = sc("favorite", track)
        override fun unfavorite(track: Track): Observable<Track> = sc("unfavorite", track)
        private fun sc(call: String, track: Track) = Observable.defer {
            log += "$call ${track.id}"
            favoriteError?.let { Observable.error<Track>(it) } ?: Observable.just(track)
        }
    }

    /**
     * Schedulers.immediate() runs the work on the calling thread, so the log is complete by the
     * time a blocking call returns.
     */
    private fun manager(user: StreamUser, starToSC: Boolean) = TrackQueueDataManager(SongRepository.Queue.INDIE,
            TrackQueueDataManager.QUEUE_FULL, repo, Session(user), Schedulers.immediate(), Observable.just(starToSC))

    @Test
    fun toggleGoesToSoundCloudFirstAndAFailureThereLeavesTheListAlone() {
        service.stars["bob"] = listOf("2")
        val manager = manager(bob, true)
        // Loads bob's stored star "2" first; the log is then cleared so that GET stays out of the
        // assertion.
        manager.identifyFavorites(listOf()).toBlocking().single()
        log.clear()
        manager.toggleFav("1").toBlocking().single()
        manager.toggleFav("2").toBlocking().single()
        // Each toggle calls SoundCloud first and then posts the full starred list.
        assertEquals(listOf("favorite 1", "POST 9 bob [\"2\",\"1\"]", "unfavorite 2", "POST 9 bob [\"1\"]"), log)

        favoriteError = HttpException(Response.error<Any>(429, ResponseBody.create(null, "{}")))
        // When SoundCloud fails, its 429 surfaces, no POST follows and "3" is not marked as a
        // favourite.
        val error = manager.toggleFav("3").materialize().toBlocking().single().throwable
        assertEquals(429, (error as HttpException).code())
        assertFalse(manager.isFavorite("3"))
        assertEquals("favorite 3", log.last())

        log.clear()
        // With starToSC false, SoundCloud is skipped. The posted list still holds "1" because the
        // repository is shared with the earlier manager.
        manager(bob, false).toggleFav("3").toBlocking().single()
        assertEquals(listOf("POST 9 bob [\"1\",\"3\"]"), log)
    }

    @Test
    fun signedOutToggleAndStarsLogInFirstAndKeepTheUsersEarlierStars() {
        service.stars["bob"] = listOf("2")
        // Signed out, the first toggle logs in and fetches earlier stars before favouriting, so
        // "2" stays ahead of "1" in the post.
        val manager = manager(StreamUser.EMPTY, true)
        manager.identifyFavorites(listOf()).toBlocking().single()
        manager.toggleFav("1").toBlocking().single()
        assertEquals(listOf("login", "GET bob", "favorite 1", "POST 9 bob [\"2\",\"1\"]"), log)
        assertTrue(manager.isFavorite("2") && manager.isFavorite("1"))

        // A fresh manager over the same repository and service reads the list just posted, in
        // stored order.
        val starred = manager(StreamUser.EMPTY, true).loadFavoritesWithLogin().toBlocking().single()
        assertEquals("starred", starred.name)
        assertEquals(listOf("2", "1"), starred.songs.map { it.track.id })
    }
}
