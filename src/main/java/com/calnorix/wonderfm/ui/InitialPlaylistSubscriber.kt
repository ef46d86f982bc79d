package com.calnorix.wonderfm.ui

import com.calnorix.wonderfm.domain.FeedbackEvent

import rx.Observer

import timber.log.Timber

class InitialPlaylistSubscriber(
        private val presenter: TrackQueuePlayerPresenter,
        private val payload: Any?) : Observer<Any> {

    /**
     * Emitted values are ignored; only failure and completion matter to this subscriber.
     */
    override fun onNext(ignored: Any) {
        // Ignore
    }

    override fun onError(e: Throwable) {
        // The error stays up until dismissed, and its Retry button subscribes the initial playlist
        // again with this subscriber's payload.
        presenter.bus.send(FeedbackEvent(
                FeedbackEvent.Type.ERROR,
                "Unable to fetch chart, check your connection and try again.",
                FeedbackEvent.Length.INDEFINITE,
                "Retry",
                SubToInitialPlayListRetry(presenter, payload)))
    }

    override fun onCompleted() {
        Timber.d("initial playlist subscription complete")
    }
}
