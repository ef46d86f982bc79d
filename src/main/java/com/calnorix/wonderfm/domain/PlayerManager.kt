/*
 * Contract for the playback layer: callers load a playlist through playlistCache, drive it by
 * index with play, next, previous, seek and stop, and watch position, track changes, play state
 * and raw player events through the observe methods.
 */
package com.calnorix.wonderfm.domain

import com.calnorix.boxset.Player
import com.calnorix.infrastructure.rx.RxValueCache
import com.calnorix.wonderfm.data.AppSong

import rx.Observable

interface PlayerManager {

    enum class PlayState { IDLE, PLAYING, PAUSED, BUFFERING, STOPPED }

    var currentIndex: Int
    var playState: PlayState
    val playlistCache: RxValueCache<Playlist>
    var currentSong: AppSong?
    val playPosition: Int

    fun play(position: Int)
    fun togglePlay()
    fun previous()
    fun next()
    fun seek(position: Int)
    fun stop()
    fun skipNextTrack()
    fun observeTrackPosition(): Observable<Float>
    fun observeTrackChange(): Observable<Pair<AppSong, Int>>
    fun observePlayerStateChanges(): Observable<PlayState>
    fun observePlayerEvents(): Observable<Pair<Player.Event, Any?>>

}
