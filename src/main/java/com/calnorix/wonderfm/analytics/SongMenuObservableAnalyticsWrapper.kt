/*
 * Wraps a function that turns a song into a stream of menu choices, so that each choice is also
 * sent to analytics. The wrapper is itself the doOnNext consumer of that stream, and only three
 * menu options produce an event.
 */
package com.calnorix.wonderfm.analytics

import com.calnorix.infrastructure.analytics.Analytics
import com.calnorix.wonderfm.domain.SongWithMenuOption
import com.calnorix.wonderfm.ui.SongMenuOption
import com.calnorix.wonderfm.ui.ViewSong

import timber.log.Timber

import rx.functions.Action1
import rx.functions.Func1
import rx.Observable

class SongMenuObservableAnalyticsWrapper(
        private val analytics: Analytics,
        private val songMenuObservable: Func1<ViewSong, Observable<SongWithMenuOption>>
) : Action1<SongWithMenuOption>, Func1<ViewSong, Observable<SongWithMenuOption>> {

    /**
     * This is the Action1 entry point. The Func1 call below passes this object to doOnNext, so
     * each emitted choice lands here.
     */
    override fun call(songWithMenuOption: SongWithMenuOption) {
        track(songWithMenuOption.menuOption, songWithMenuOption.song)
    }

    private fun trackAction(action: String, song: ViewSong? = null) {
        analytics.event(action, packProps(CATEGORY_TRACK, song))
    }

    /**
     * Only three options are sent to analytics. The rest go to Timber.d instead.
     */
    private fun track(menuOption: SongMenuOption, song: ViewSong) = when (menuOption) {
        // The favorite flag is read from the song carried with the choice. A song whose favorite
        // is true is therefore logged as an unstar.
        SongMenuOption.STAR_TRACK -> trackAction(if (song.favorite) ACTION_UNSTAR_DROPDOWN else ACTION_STAR_DROPDOWN, song)
        SongMenuOption.SHARE_OTHER -> trackAction(ACTION_SHARE_TRACK, song)
        SongMenuOption.MORE_LIKE_THIS -> trackAction(ACTION_MORE_TRACK, song)
        else -> Timber.d("not tracking menuOption $menuOption")
    }

    // Tracks every menu selection emitted by the wrapped observable.
    override fun call(song: ViewSong): Observable<SongWithMenuOption> = songMenuObservable.call(song).doOnNext(this)

}
