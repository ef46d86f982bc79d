/*
 * Returns the Twitter handle of the artist at a cached-playlist index, or an empty string if none
 * is set.
 */
package com.calnorix.wonderfm.ui

import rx.functions.Func1

class TwitterHandleForIndex(private val presenter: TrackQueuePlayerPresenter) : Func1<Int, String> {
    override fun call(index: Int): String {
        return presenter.playerManager.playlistCache.get().songs[index].artist.twitter ?: ""
    }
}
