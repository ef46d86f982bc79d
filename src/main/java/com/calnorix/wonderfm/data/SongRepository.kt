package com.calnorix.wonderfm.data

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import retrofit2.adapter.rxjava.HttpException

import rx.Observable

/**
 * Songs from the WonderFM API. Keeps the chart of each queue until a forced refresh, and the track
 * ids the signed-in user has starred.
 */
class SongRepository(private val service: WonderFMService) {

    enum class Queue(val genre: String) {
        INDIE("indie")
    }

    companion object {
        data class RepoUser(val id: String, val username: String)

        val EMPTY_USER = RepoUser("", "")
    }

    private val chartCache = mutableMapOf<Queue, List<AppSong>>()

    @Volatile private var starredTrackIds: Set<String> = emptySet()

    private val tracksAdapter = Moshi.Builder().build()
            .adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))

    fun chartObservable(queue: Queue, forceRefresh: Boolean): Observable<List<AppSong>> {
        val cached = chartCache[queue]
        if (!forceRefresh && cached != null) {
            return Observable.just(cached)
        }
        return service.chartObservable(queue.genre)
                .map { songs -> songs.map { toAppSong(it) } }
                .doOnNext { songs -> chartCache[queue] = songs }
    }

    fun similarObservable(trackId: String): Observable<List<AppSong>> =
            service.similarSongsObservable(trackId).map { songs -> songs.map { toAppSong(it) } }

    fun starsForUser(username: String): Observable<List<AppSong>> =
            service.stars(username).map { response ->
                // A user who never starred anything is not known to the API.
                if (response.code() == 404) listOf()
                else if (!response.isSuccessful) throw HttpException(response)
                else (response.body() ?: arrayOf()).map { toAppSong(it) }
            }

    fun stars(user: RepoUser): Observable<List<AppSong>> =
            starsForUser(user.username).doOnNext { songs -> starredTrackIds = songs.map { it.track.id }.toSet() }

    /**
     * Marks nothing for a signed-out user; otherwise reloads the user's starred ids. The songs
     * pass through unchanged.
     */
    fun updateStars(user: RepoUser, songs: List<AppSong>): Observable<List<AppSong>> {
        if (user == EMPTY_USER) {
            starredTrackIds = emptySet()
            return Observable.just(songs)
        }
        return stars(user).map { songs }
    }

    /**
     * Posts the whole list with the track flipped, and keeps it once the API took it. Emits the
     * track id.
     */
    fun toggleStar(user: RepoUser, trackId: String): Observable<String> {
        val tracks = if (trackId in starredTrackIds) starredTrackIds - trackId else starredTrackIds + trackId
        return service.updateStars(user.id, user.username, tracksAdapter.toJson(tracks.toList()))
                .doOnNext { starredTrackIds = tracks }
                .map { trackId }
    }

    fun isStars() = starredTrackIds.isNotEmpty()

    fun isStarred(trackId: String) = trackId in starredTrackIds

    private fun toAppSong(song: ApiSong) = AppSong(
            song.song_id,
            song.title,
            AppArtist(song.artist.artist_id, song.artist.name, song.artist.url, song.artist.photo_url,
                    song.artist.charts, song.artist.twitter),
            AppTrack(song.track.track_id, song.track.title, song.track.url, song.track.duration))
}
