/*
 * Implements PlayerManager over a library Player built on a ListPlayerDataSource. The listeners
 * given to the player turn its states into PlayState and its events into BehaviorSubject
 * emissions. Each playlist in playlistCache feeds its tracks to the data source, and track-change
 * events are matched back to AppSongs by track id. Play controls first check audio focus, pausing
 * and asking for focus again when it is not held.
 */
package com.calnorix.wonderfm.domain

import com.calnorix.boxset.Player
import com.calnorix.boxset.Stream
import com.calnorix.boxset.SystemMediaInterface
import com.calnorix.boxset.Track
import com.calnorix.boxset.impl.ListPlayerDataSource
import com.calnorix.boxset.tools.AudioFocusManager
import com.calnorix.infrastructure.rx.RxValueCache
import com.calnorix.wonderfm.data.AppSong

import rx.functions.Action1
import rx.subjects.BehaviorSubject
import rx.Observable

class PlayerManagerImpl(private val stream: Stream,
                        private val systemMediaInterface: SystemMediaInterface) : PlayerManager {

    override var currentSong: AppSong? = null
        set(value) {
            if (field != value) {
                field = value
            }
        }

    private val errorCallback = Action1<Throwable> {
        timber.log.Timber.e(it, it.message)
    }

    internal val dataSource = ListPlayerDataSource()

    /**
     * Ignores callbacks from other players; every Player.State name must also be a PlayState name,
     * or valueOf throws IllegalArgumentException.
     */
    private val playerStateChangeListener = { player: Player, state: Player.State ->
        if (player == this@PlayerManagerImpl.player)
            playState = PlayerManager.PlayState.valueOf(state.name)
    }
    private val playerEventListener = { player: Player, event: Player.Event, data: Any ->
        if (player == this@PlayerManagerImpl.player) {
            playerEventSubj.onNext(event to data)

            when (event) {
                Player.Event.TRACK_CHANGED -> {
                    // Unchecked cast: TRACK_CHANGED data is assumed to be a (Track, index) pair,
                    // and anything else throws ClassCastException.
                    data as Pair<Track, Int>
                    val (track, index) = data
                    timber.log.Timber.d("${event.name}: $track, $index")

                    // Finds the AppSong with the same track id in the current playlist; if none
                    // matches, only a warning is logged and no track change is emitted.
                    playlistCache.get().songs.find { it.track.id == track.id }?.let { song ->
                        currentSong = song
                        currentIndex = index
                        trackChangePubSub.onNext(song to index)

                    } ?: timber.log.Timber.w("No song found in queue with id: ${track.id}")

                }
                Player.Event.POSITION_CHANGED -> positionPubSub.onNext(data as Float)

                // A failing track is skipped through next(), so the skip still passes the audio
                // focus check.
                Player.Event.TRACK_ERROR -> {
                    timber.log.Timber.w("$event: $data - skipping to next track")
                    next()
                }

                else -> timber.log.Timber.d("$event: $data")
            }

        }
    }

    /**
     * Both listeners are declared above this line, so they are already initialized when passed to
     * the player.
     */
    internal val player: Player = stream.player(dataSource, playerStateChangeListener, playerEventListener)

    private val audioFocusManager = AudioFocusManager(player)

    init {
        systemMediaInterface.let {
            it.focusObservable.subscribe(audioFocusManager, errorCallback, rx.functions.Action0 {
                timber.log.Timber.d("focus change subscription complete")
            })
        }
    }

    override
    var playState: PlayerManager.PlayState = PlayerManager.PlayState.IDLE
        set(value) {
            field = value
            playStatePubSub.onNext(field)

            when (field) {
                PlayerManager.PlayState.STOPPED -> systemMediaInterface.releaseFocus()
                else -> Unit
            }
        }

    /**
     * Lazy, so the subscription is only set up on first access; each Playlist the cache emits then
     * replaces dataSource.trackList with its tracks in order, so a 3-song playlist gives a 3-track
     * list.
     */
    override val playlistCache: RxValueCache<Playlist> by lazy {
        RxValueCache(Playlist.NONE).apply {
            asObservable().subscribe(Action1<Playlist> {
                dataSource.trackList = it.songs.map { it.track }
            })

        }
    }
    /**
     * New subscribers get the latest value: position starts at 0f and state at IDLE, while track
     * changes and events emit nothing until the first one arrives.
     */
    internal val positionPubSub = BehaviorSubject.create(0f)
    private val playStatePubSub = BehaviorSubject.create(PlayerManager.PlayState.IDLE)
    internal val trackChangePubSub: BehaviorSubject<Pair<AppSong, Int>> = BehaviorSubject.create()
    internal val playerEventSubj: BehaviorSubject<Pair<Player.Event, Any?>> = BehaviorSubject.create()

    // Without audio focus, pause playback and ask the system for focus again
    private fun canPlay(): Boolean {
        return with(audioFocusManager.current.canPlay()) {
            if (!this) {
                player.pause()
                systemMediaInterface.requestFocus()
            }
            this
        }
    }

    override var currentIndex: Int
        get() = dataSource.index
        set(value) {
            dataSource.index = value
        }

    override val playPosition: Int get() = player.position

    /**
     * The data source index is set one below the requested position, e.g. 4 gives index 3, before
     * the player plays it; without focus the index still changes but nothing plays.
     */
    override fun play(position: Int) {
        dataSource.index = position - 1
        if (canPlay()) {
            player.play(position)
        }
    }

    override fun togglePlay() {
        if (canPlay()) {
            player.toggle()
        }
    }

    override fun previous() {
        if (canPlay()) {
            player.previous()
        }
    }

    override fun next() {
        if (canPlay()) {
            player.next()
        }
    }

    override fun seek(position: Int) {
        if (canPlay()) {
            player.seek(position)
        }
    }

    override fun stop() {
        player.stop()
    }

    /**
     * Advances only the data source, not the player, and skips the focus check.
     */
    override fun skipNextTrack() {
        dataSource.nextTrack()
    }

    override fun observeTrackPosition(): Observable<Float> {
        return positionPubSub
    }

    override fun observeTrackChange(): Observable<Pair<AppSong, Int>> {
        return trackChangePubSub
    }

    override fun observePlayerStateChanges(): Observable<PlayerManager.PlayState> {
        return playStatePubSub
    }

    override fun observePlayerEvents(): Observable<Pair<Player.Event, Any?>> {
        return playerEventSubj
    }


}
