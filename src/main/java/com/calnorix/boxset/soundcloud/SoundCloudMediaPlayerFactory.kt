/*
 * Hands out `MediaPlayerImpl` instances for tracks, keeping a prepared player for the data
 * source's upcoming track so playback can start from a warm player. Assigning `dataSource`, and
 * each `playerForTrack` call, runs `cacheNext`, which prepares and stores a player for the track
 * returned by `peekNext`. `playerForTrack` takes that player out of the cache when it is still
 * usable and swaps its logging listeners for the caller's. The cache is an insertion-ordered map
 * keyed by track id and capped at `cacheSize` entries, and evicted, replaced or cleared players
 * are released.
 */
package com.calnorix.boxset.soundcloud

import android.content.Context
import com.calnorix.boxset.EmptyObject
import com.calnorix.boxset.LOG_CACHING
import com.calnorix.boxset.MediaPlayer
import com.calnorix.boxset.MediaPlayerFactory
import com.calnorix.boxset.PlayerDataSource
import com.calnorix.boxset.Track
import com.calnorix.boxset.impl.MediaPlayerImpl
import timber.log.Timber

/**
 * SoundCloud [MediaPlayerFactory] implementation using [MediaPlayerImpl].
 *
 * @param context Application context.
 * @param clientId SoundCloud clientId.
 * @param dataSource Source of the tracks to play.
 */
class SoundCloudMediaPlayerFactory(val context: Context, val clientId: String,
                                   dataSource: PlayerDataSource = PlayerDataSource.EMPTY) : MediaPlayerFactory {

    /**
     * The initializer stores EMPTY directly without running the setter; the constructor argument
     * is applied in `init`, so the first track is prefetched there.
     */
    var dataSource: PlayerDataSource = PlayerDataSource.EMPTY
        set(value) {
            field = value
            Timber.d("DataSource set, caching first track")
            cacheNext() //cache first track
        }

    /**
     * Logs only, and stays on prefetched players until `playerForTrack` replaces it with the
     * caller's listener.
     */
    val internalStateChangeListener: (MediaPlayer, MediaPlayer.State) -> Unit = { mp, state ->

        Timber.d("internalStateChangeListener: \ntrack == ${mp.track}, \nstate == $state")
    }
    val internalEventListener: (MediaPlayer, MediaPlayer.Event, Any) -> Unit = { mp, event, info ->

        Timber.d("internalEventListener: \ntrack == ${mp.track}, \nevent == $event, info == $info")
    }

    private val DEFAULT_CACHE_SIZE = 1

    internal val cacheSize = DEFAULT_CACHE_SIZE

    private val cache: MutableMap<String, MediaPlayerImpl> by lazy {
        // Insertion order, since accessOrder is false, so the oldest stored player is evicted.
        // Capacity `cacheSize + 1` with load factor 1.0 holds the one extra entry that exists
        // before eviction without resizing.
        object : java.util.LinkedHashMap<String, MediaPlayerImpl>(cacheSize + 1, 1.0f, false) {

            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, MediaPlayerImpl>): Boolean {
                // Runs after each insert: with `cacheSize` 1, adding a second id gives size 2 > 1,
                // so the older player is released and dropped. Replacing an existing key keeps
                // size at 1 and evicts nothing.
                val shouldRemove = size > cacheSize
                val mediaPlayer = eldest.value
                Timber.d("$LOG_CACHING cacheSize: $size, removing eldest: $shouldRemove, track: ${mediaPlayer.track}")
                if (shouldRemove)
                    mediaPlayer.release()
                return shouldRemove
            }
        }
    }

    // Runs after the cache is set up, since setting the data source caches the first track
    init {
        this.dataSource = dataSource
    }

    fun urlFromTrack(track: Track): String {
        return "https://api.soundcloud.com/tracks/${track.id}/stream?client_id=$clientId"
    }

    override fun playerForTrack(track: Track,
                                stateChangeListener: (MediaPlayer, MediaPlayer.State) -> Unit,
                                eventListener: (MediaPlayer, MediaPlayer.Event, Any) -> Unit): MediaPlayer {
        val isCached = contains(track)
        Timber.d("$LOG_CACHING track: $track, isCached: $isCached")
        val impl = if (isCached)
            // `contains` returned true only when an entry exists, so the removal cannot yield null
            // here.
            removeFromCache(track)!!
        else
            MediaPlayerImpl(context, track, urlFromTrack(track))
        impl.setStateChangeListener(stateChangeListener)
        impl.setEventListener(eventListener)
        // Runs after the requested player is taken out, so a new next-track player may then evict
        // nothing.
        cacheNext() //cache next track
        return impl
    }

    private operator fun get(track: Track): MediaPlayerImpl? {
        return cache.get(track.id)
    }

    private fun removeFromCache(track: Track): MediaPlayerImpl? {
        val mediaPlayerImpl = cache.remove(track.id)
        Timber.d("$LOG_CACHING $track removed: ${mediaPlayerImpl != null}, cacheSize: ${cache.size}")
        return mediaPlayerImpl
    }

    private fun cacheNext() {
        if (dataSource !is EmptyObject) {
            val track = dataSource.peekNext()
            Timber.d("$LOG_CACHING caching: $track")
            // A cached but END or IDLE player fails `contains`, so a fresh one is built and `put`
            // releases the stale one.
            if (track !is EmptyObject && !contains(track)) {
                val impl = MediaPlayerImpl(context, track, urlFromTrack(track), internalStateChangeListener, internalEventListener)
                impl.prepare()
                put(track, impl)
            }
        }
    }

    override fun recyclePlayer(player: MediaPlayer) {
        player.release()
        // Identity check: a different player cached under the same track id is left in place.
        if (this[player.track] === player) removeFromCache(player.track)
    }

    fun put(track: Track, mediaPlayer: MediaPlayerImpl) {
        val id = track.id

        // A valid entry for the id is kept and the given player is not stored; a stale one (END or
        // IDLE) is released and replaced.
        if (contains(track)) {
            Timber.e("$LOG_CACHING in cache: true, cacheSize: ${cache.size}, track $track ")
        } else {
            cache.put(id, mediaPlayer)?.release()
            Timber.d("$LOG_CACHING added to cache, cacheSize: ${cache.size}, track: $track")
        }
    }

    fun remove(mediaPlayer: MediaPlayerImpl?) {
        Timber.d("remove: $mediaPlayer")
        mediaPlayer?.release()
        // Linear scan by identity; with a null argument nothing is released and no entry matches.
        val key = cache.entries.firstOrNull { it.value === mediaPlayer }?.key
        key?.let { cache.remove(it) }
    }

    private fun validate(mediaPlayer: MediaPlayerImpl): Boolean {
        Timber.d(".")
        return when (mediaPlayer.state) {
            MediaPlayer.State.END,
            MediaPlayer.State.IDLE -> false
            else -> true
        }
    }

    override fun clearCache() {
        // Players are stopped and released while iterating, and the map is cleared only afterwards
        // so iteration is not disturbed.
        for ((key, mediaPlayerImpl) in cache) {
            mediaPlayerImpl.stop()
            mediaPlayerImpl.release()
        }
        cache.clear()
    }

    operator fun contains(track: Track): Boolean {
        val mediaPlayerImpl = cache[track.id]
        // Usable means present and in any state other than END or IDLE.
        val isValid = mediaPlayerImpl != null && validate(mediaPlayerImpl)
        Timber.d("valid=$isValid")
        return isValid
    }
}
