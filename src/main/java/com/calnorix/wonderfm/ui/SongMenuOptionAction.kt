/*
 * Carries out a menu choice made on one song row. It maps the view song back to its app song, then
 * routes to the presenter's open, similar, star or share action.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.infrastructure.App
import com.calnorix.wonderfm.domain.SongWithMenuOption
import rx.functions.Action1
import timber.log.Timber

class SongMenuOptionAction(private val presenter: TrackQueuePlayerPresenter) : Action1<SongWithMenuOption> {
    override fun call(songWithMenuOption: SongWithMenuOption) {

        val menuOption = songWithMenuOption.menuOption

        // If no app song matches the view song, the choice is dropped without any message.
        val song = presenter.appSongForViewSong(songWithMenuOption.song) ?: return

        when (menuOption) {
            SongMenuOption.OPEN_IN_SPOTIFY -> presenter.openInSpotify(song)
            SongMenuOption.MORE_LIKE_THIS -> presenter.loadSimilar(song)
            SongMenuOption.OPEN_ON_SOUNDCLOUD -> presenter.soundCloudOpener.call(song.track.url)
            // Starring works by index: this is the song's position in the cached playlist, which
            // is -1 when the cache does not hold it.
            SongMenuOption.STAR_TRACK -> presenter.toggleFavorite(presenter.playerManager.playlistCache.get().songs.indexOf(song))
            SongMenuOption.SHARE_FACEBOOK -> presenter.share(song, App.FACEBOOK)
            SongMenuOption.SHARE_FACEBOOK_MESSENGER -> presenter.share(song, App.FACEBOOK_MESSENGER)
            SongMenuOption.SHARE_TWITTER -> presenter.share(song, App.TWITTER)
            SongMenuOption.SHARE_OTHER -> presenter.share(song)
            else -> Timber.e("invalid menu option: $menuOption")
        }
    }
}
