/*
 * Maps the starting playlist to the song list the player should show. Playlist.NONE loads the
 * wonder chart while the HUD is visible, then hides the HUD one second later on the UI scheduler.
 * Any other playlist first sets the menu option and queue name, then favorites and the song queue,
 * and then starts watching for track changes.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.data.AppSong
import com.calnorix.wonderfm.domain.Playlist
import rx.Observable
import rx.functions.Func1
import java.util.concurrent.TimeUnit

class InitialPlaylistFlow(private val presenter: TrackQueuePlayerPresenter) : Func1<Playlist, Observable<List<AppSong>>> {
    override fun call(playlist: Playlist): Observable<List<AppSong>> {
        // This is an identity check against the NONE instance, not an equality check.
        if (playlist === Playlist.NONE) {
            presenter.hud.show()
            return presenter.dataManager.loadWonderChart(true)
                    .compose(presenter.coreSongQueueTransformer)
                    .delay(1, TimeUnit.SECONDS)
                    .observeOn(presenter.uiScheduler)
                    .doOnNext(HudHideAction(presenter))
        }

        return Observable.just(playlist)
                .doOnNext(presenter.selectCorrectMenuOption)
                .doOnNext(presenter.bindQueueNameToView)
                .flatMap(presenter.identifyFavoritesIfLoggedIn)
                .doOnNext(presenter.bindSongQueueToView)
                .doOnNext(TrackChangeSubscriber(presenter))
    }
}
