/*
 * Tests SoundCloudSession against an in-memory PersistenceManager and a fake SoundCloud API that
 * records each favorite and unfavorite call. Login always yields the same user.
 */
package com.calnorix.boxset.soundcloud

import com.calnorix.boxset.StreamLogin
import com.calnorix.boxset.StreamUser
import com.calnorix.boxset.TrackImpl
import com.calnorix.infrastructure.PersistenceManager
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException
import rx.Observable

class SoundCloudSessionTest {

    /**
     * Shared by every session() within one test, so a second session over it acts like the app
     * after a restart.
     */
    private val stored = mutableMapOf<String, Any?>()
    private val storage = object : PersistenceManager {
        @Suppress("UNCHECKED_CAST")
        override fun <T> load(key: String, type: Class<T>, defaultValue: T): T = (stored[key] ?: defaultValue) as T
        override fun <T> save(key: String, value: T, type: Class<T>) { stored[key] = value }
        override fun delete(key: String) { stored.remove(key) }
    }
    /**
     * Each call records its method, track id and token, so tests can check which token reached the
     * API.
     */
    private val calls = mutableListOf<String>()
    /**
     * 200 answers with a success body; any other code answers with an error response.
     */
    private var unfavoriteStatus = 200
    private val api = object : SoundCloudApiService {
        override fun currentUser(accessToken: String) = Observable.just(SoundCloudUser(9, "bob", "uri"))
        override fun favorites(accessToken: String) = Observable.just(listOf<SoundCloudTrack>())
        override fun favorite(id: String, accessToken: String) = Observable.fromCallable { calls += "PUT $id $accessToken"; SoundCloudUser(9, "bob", "uri") }
        override fun unfavorite(id: String, accessToken: String) = Observable.fromCallable {
            calls += "DELETE $id $accessToken"
            if (unfavoriteStatus == 200) Response.success(SoundCloudUser(9, "bob", "uri"))
            else Response.error<SoundCloudUser>(unfavoriteStatus, ResponseBody.create(null, "{}"))
        }
    }
    private val bob = SoundCloudStreamUser("9", "bob", "tok")
    private fun session() = SoundCloudSession(object : StreamLogin {
        override fun login(): Observable<StreamUser> = Observable.just(bob)
    }, api, storage)

    @Test
    fun signedOutSessionIsEmptyAndFailsFavoritesWithoutTheApi() {
        val session = session()
        // Nothing is stored before login, so the session reports the shared EMPTY user by
        // identity.
        assertSame(StreamUser.EMPTY, session.currentUser().toBlocking().single())
        // materialize turns the error into a notification, so single() returns it instead of
        // throwing.
        val error = session.favorite(TrackImpl("1")).materialize().toBlocking().single().throwable
        assertEquals("Not logged in", error.message)
        assertTrue(calls.isEmpty())
    }

    @Test
    fun loginSavesAndPushesTheUserTokenIsUsedAndLogoutClearsIt() {
        val session = session()
        val updates = mutableListOf<StreamUser>()
        session.currentUserUpdates().subscribe { updates += it }
        session.login().toBlocking().single()
        // The current user comes first, then the one who logged in.
        assertEquals(listOf(StreamUser.EMPTY, bob), updates)
        // a new session over the same storage (the app restarted) has the user
        val restarted = session()
        assertEquals(bob, restarted.currentUser().toBlocking().single())
        restarted.favorite(TrackImpl("1")).toBlocking().single()
        // The token came from storage, because the restarted session never logged in.
        assertEquals(listOf("PUT 1 tok"), calls)

        session.logout()
        assertSame(StreamUser.EMPTY, updates.last())
        assertSame(StreamUser.EMPTY, session().currentUser().toBlocking().single())
    }

    @Test
    fun unfavoriteCountsA404AsDoneAndFailsOnOtherCodes() {
        val session = session()
        session.login().toBlocking().single()
        unfavoriteStatus = 404
        // A 404 still completes with the track.
        assertEquals("1", session.unfavorite(TrackImpl("1")).toBlocking().single().id)
        unfavoriteStatus = 429
        val error = session.unfavorite(TrackImpl("1")).materialize().toBlocking().single().throwable
        // Other codes reach the subscriber as an HttpException that keeps the status.
        assertEquals(429, (error as HttpException).code())
    }
}
