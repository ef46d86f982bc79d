package com.calnorix.wonderfm.analytics

import com.calnorix.infrastructure.analytics.Analytics
import com.calnorix.wonderfm.domain.SongWithMenuOption
import com.calnorix.wonderfm.ui.SongMenuOption
import com.calnorix.wonderfm.ui.ViewSong

import e.a.a_2

import rx.b.b_2
import rx.b.f
import rx.j

/**
 * Acts both as the menu observable for a song, delegating to songMenuObservable, and as the
 * per-selection handler attached to its result.
 */
class SongMenuObservableAnalyticsWrapper(
        private val analytics: Analytics,
        private val songMenuObservable: f<ViewSong, j<SongWithMenuOption>>
) : b_2<SongWithMenuOption>, f<ViewSong, j<SongWithMenuOption>> {

    override fun call(songWithMenuOption: SongWithMenuOption) {
        track(songWithMenuOption.menuOption, songWithMenuOption.song)
    }

    private fun trackAction(action: String, song: ViewSong? = null) {
        analytics.event(action, packProps(CATEGORY_TRACK, song))
    }

    /**
     * Only three options are sent to analytics. The rest go to a_2.b instead.
     */
    private fun track(menuOption: SongMenuOption, song: ViewSong) = when (menuOption) {
        // A song already marked favorite logs unstar, otherwise star.
        SongMenuOption.STAR_TRACK -> trackAction(if (song.favorite) ACTION_UNSTAR_DROPDOWN else ACTION_STAR_DROPDOWN, song)
        SongMenuOption.SHARE_OTHER -> trackAction(ACTION_SHARE_TRACK, song)
        SongMenuOption.MORE_LIKE_THIS -> trackAction(ACTION_MORE_TRACK, song)
        else -> a_2.b("not tracking menuOption $menuOption")
    }

    // Tracks every menu selection emitted by the wrapped observable.
    override fun call(arg: ViewSong): j<SongWithMenuOption> = songMenuObservable.call(arg).b(this)

}
