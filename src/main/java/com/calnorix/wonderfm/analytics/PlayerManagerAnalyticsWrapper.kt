/*
 * Decorates a PlayerManager by delegation, passing each call through while also sending analytics
 * events. Construction subscribes to player events, so track start, finish and error are reported
 * with the current song. Play and seek additionally report a click or a scrub against the next
 * song that the track stream emits.
 */
package com.calnorix.wonderfm.analytics

import com.calnorix.boxset.Player
import com.calnorix.infrastructure.analytics.Analytics
import com.calnorix.wonderfm.domain.PlayerManager

class PlayerManagerAnalyticsWrapper(private val analytics: Analytics, private val playerManager: PlayerManager) : PlayerManager by playerManager {
    init {
        trackTracks()
    }

    private fun trackTracks() {
        // withLatestFrom drops events that arrive before the first track change and otherwise tags
        // each event with the most recent song.
        playerManager.observePlayerEvents().filter {
            when (it.first) {
                Player.Event.TRACK_STARTED -> true
                Player.Event.TRACK_FINISHED -> true
                Player.Event.TRACK_ERROR -> true
                else -> false
            }
        }.withLatestFrom(playerManager.observeTrackChange(), { event, song -> event.first to song.first }).subscribe { eventAndSong ->
            val action = when (eventAndSong.first) {
                Player.Event.TRACK_STARTED -> ACTION_TRACK_SERVICE_BEGIN
                Player.Event.TRACK_FINISHED -> ACTION_TRACK_SERVICE_ENDED
                Player.Event.TRACK_ERROR -> ACTION_TRACK_SERVICE_ERROR
                else -> ""
            }
            if (action.isNotEmpty()) analytics.event(action, packProps(CATEGORY_TRACK, eventAndSong.second))
        }
    }

    /**
     * Calls the player first, then reports against the first song that observeTrackChange emits
     * after subscribing.
     */
    override fun play(index: Int) {
        playerManager.play(index)
        playerManager.observeTrackChange().take(1).subscribe { songAndIndex -> analytics.event(ACTION_TRACK_CLICK_TRACK, packProps(CATEGORY_TRACK, songAndIndex.first)) }
    }

    override fun seek(position: Int) {
        playerManager.seek(position)
        playerManager.observeTrackChange().take(1).subscribe { songAndIndex -> analytics.event(ACTION_SCRUB, packProps(CATEGORY_TRACK, songAndIndex.first)) }
    }
}
