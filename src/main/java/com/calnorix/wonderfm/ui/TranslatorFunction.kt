/*
 * Maps a song to the view's ViewSong, copying the track id, title, artist name, photo URL and
 * duration, and reading the favorite flag from the data manager at the time of the call.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.data.AppSong

internal class TranslatorFunction(private val presenter: TrackQueuePlayerPresenter) : (AppSong) -> ViewSong {

    override
    fun invoke(song: AppSong): ViewSong {
        return ViewSong(
                song.track.id,
                song.title,
                song.artist.name,
                song.artist.photoUrl,
                presenter.dataManager.isFavorite(song.track.id),
                song.track.duration)
    }
}
