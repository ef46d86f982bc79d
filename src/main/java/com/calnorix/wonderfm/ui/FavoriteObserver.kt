/*
 * Reports the result of a favorite toggle for the song at one queue index. On success or failure
 * it clears the loading indicator, redraws that row and posts a feedback event on the presenter's
 * bus.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.domain.FeedbackEvent

import retrofit2.adapter.rxjava.HttpException

import rx.Observer

import timber.log.Timber

class FavoriteObserver(
        private val presenter: TrackQueuePlayerPresenter,
        private val index: Int,
        private val song: ViewSong) : Observer<String> {

    override fun onNext(trackId: String) {
        Timber.d("favorite operation complete")
        presenter.view.showLoading(false)
        presenter.view.updateSong(index)
        // The star state is read back after the operation, so the message matches what was stored:
        // true gives SUCCESS and "starred".
        val favorite = presenter.dataManager.isFavorite(trackId)
        presenter.bus.send(FeedbackEvent(
                if (favorite) FeedbackEvent.Type.SUCCESS else FeedbackEvent.Type.NEUTRAL,
                "${song.title} ${if (favorite) "starred" else "unstarred"}"))
    }

    override fun onError(e: Throwable) {
        Timber.e(e, e.message)
        var errorText = "Unable to star ${song.title}"
        if (e is HttpException) {
            // An HTTP 429 swaps in a rate-limit message; every other failure keeps the generic
            // text.
            errorText = if (e.code() == 429) "SoundCloud rate limit exceeded" else errorText
        }
        presenter.view.updateSong(index)
        presenter.view.showLoading(false)
        presenter.bus.send(FeedbackEvent(FeedbackEvent.Type.ERROR, errorText))
    }

    override fun onCompleted() {
        Timber.d(".")
    }
}
