/*
 * Tests SongRepository against an in-memory fake of WonderFMService, plus one check that goes
 * through Retrofit and Moshi to a stub server. The fake keeps starred track ids per user name and
 * a status code that both star calls obey. Both star calls append to a shared log, so tests can
 * assert what was posted and in which order. Fake songs come from song(id), which derives every
 * field from the id, so expected values can be written out directly.
 */
package com.calnorix.wonderfm.data

import com.calnorix.stubserver.StubServer
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.adapter.rxjava.HttpException
import rx.Observable

/** The WonderFM API's star calls over a map of user name to starred track ids; [log] records the calls. */
class FakeWonderFMService(val log: MutableList<String> = mutableListOf()) : WonderFMService {
    /**
     * Starred ids per user name; updateStars overwrites the whole list for its username.
     */
    val stars = mutableMapOf<String, List<String>>()
    /**
     * Any value other than 200 makes both star calls fail with that code.
     */
    var status = 200

    /**
     * The genre is ignored, so any chart holds songs "1" and "2".
     */
    override fun chartObservable(genre: String): Observable<Array<ApiSong>> = Observable.just(arrayOf(song("1"), song("2")))
    override fun similarSongsObservable(trackId: String): Observable<Array<ApiSong>> = Observable.just(arrayOf(song(trackId)))
    /**
     * fromCallable defers the log entry and lookup to subscription time, so each subscription logs
     * one GET.
     */
    override fun stars(username: String): Observable<Response<Array<ApiSong>>> = Observable.fromCallable {
        log += "GET $username"
        val ids = stars[username]
        // A non-200 status wins over a missing user: status 500 with no entry still answers 500,
        // while status 200 with no entry answers 404.
        if (status != 200 || ids == null) Response.error(if (status != 200) status else 404, ResponseBody.create(null, "{}"))
        else Response.success(ids.map { song(it) }.toTypedArray())
    }
    override fun updateStars(userId: String, username: String, tracksJson: String): Observable<String> = Observable.fromCallable {
        log += "POST $userId $username $tracksJson"
        // Unlike stars, which answers with an error Response, a failure here is thrown, so it
        // reaches subscribers as onError.
        if (status != 200) throw HttpException(Response.error<String>(status, ResponseBody.create(null, "{}")))
        // Collects every quoted word in posted order, so the JSON ["2","1"] is stored as the list
        // 2, 1.
        stars[username] = Regex("\"(\\w+)\"").findAll(tracksJson).map { it.groupValues[1] }.toList()
        "ok"
    }

    companion object {
        /**
         * song("2") has id "s2", artist id "a2", twitter "tw2" and track id "2" lasting 180.
         */
        fun song(id: String) = ApiSong("s$id", "Song $id", ApiArtist("a$id", "Artist $id", "https://soundcloud.com/a$id",
                "https://photos/a$id.png", "2016-02-11", arrayOf("indie"), "tw$id"), ApiTrack(id, "Track $id", "https://soundcloud.com/t$id", 180))
    }
}

class SongRepositoryTest {

    /**
     * JUnit builds a new test instance per method, so the fake's map and status start empty and
     * 200 in each test.
     */
    private val service = FakeWonderFMService()
    private val repo = SongRepository(service)
    /**
     * Its "9" and "bob" show up as the userId and username in the POST log entries.
     */
    private val bob = SongRepository.Companion.RepoUser("9", "bob")

    @Test
    fun starsOfAUserAreMappedAndA404MeansNone() {
        service.stars["bob"] = listOf("2")
        // The outer single takes the one emitted list, and the inner single requires that list to
        // hold exactly one song.
        val song = repo.starsForUser("bob").toBlocking().single().single()
        assertEquals("s2", song.id)
        assertEquals("Song 2", song.title)
        assertEquals(listOf("a2", "Artist 2", "https://soundcloud.com/a2", "https://photos/a2.png", "indie", "tw2"),
                song.artist.run { listOf(id, name, url, photoUrl, charts.single(), twitter) })
        assertEquals(AppTrack("2", "Track 2", "https://soundcloud.com/t2", 180), song.track)
        // The fake's 404 for an unknown user comes back as an empty list, not as an error.
        assertEquals(listOf<AppSong>(), repo.starsForUser("nobody").toBlocking().single())
        service.status = 500
        // materialize turns the error into a notification, so the blocking single returns it
        // instead of throwing.
        val error = repo.starsForUser("bob").materialize().toBlocking().single().throwable
        assertEquals(500, (error as HttpException).code())
    }

    @Test
    fun theChartIsTheGenreAskedFor() {
        val server = StubServer.start(0)
        val service = Retrofit.Builder().baseUrl(server.baseUrl()).addConverterFactory(MoshiConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(WonderFMService::class.java)
        // The names pass through real Moshi decoding; comparing as sets ignores chart order.
        assertEquals(setOf("Juniper Static", "Low Tide Choir"), service.chartObservable("electronic").toBlocking().single().map { it.artist.name }.toSet())
        server.stop()
    }

    @Test
    fun toggleStarPostsTheWholeFlippedListAndKeepsItOnceStored() {
        service.stars["bob"] = listOf("2")
        // The fake chart always yields songs "1" and "2".
        val songs = repo.chartObservable(SongRepository.Queue.INDIE, false).toBlocking().single()
        // updateStars emits the same list it was given, and afterwards isStarred reports bob's
        // stored id "2".
        assertEquals(songs, repo.updateStars(bob, songs).toBlocking().single())
        assertTrue(repo.isStarred("2"))
        // An unstarred id is appended after the stored ones, and the whole list is posted, not
        // just the change.
        assertEquals("1", repo.toggleStar(bob, "1").toBlocking().single())
        assertEquals("POST 9 bob [\"2\",\"1\"]", service.log.last())
        assertTrue(repo.isStarred("1"))
        // Toggling a starred id removes it and posts what remains.
        repo.toggleStar(bob, "2").toBlocking().single()
        assertEquals("POST 9 bob [\"1\"]", service.log.last())
        assertFalse(repo.isStarred("2"))

        // With the server failing, the toggle errors and the local starred state keeps "1".
        service.status = 500
        repo.toggleStar(bob, "1").materialize().toBlocking().single()
        assertTrue(repo.isStarred("1"))
        // Updating for EMPTY_USER leaves no stars at all.
        repo.updateStars(SongRepository.EMPTY_USER, songs).toBlocking().single()
        assertFalse(repo.isStars())
    }
}
