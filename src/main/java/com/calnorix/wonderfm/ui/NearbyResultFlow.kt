/*
 * Turns a nearby lookup result into a song stream. Success loads that user's favorites, an Error
 * result becomes a stream error, and any other result completes with no songs.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.boxset.StreamUser
import com.calnorix.wonderfm.data.AppSong
import com.calnorix.wonderfm.domain.FeedbackEvent
import rx.Observable
import rx.functions.Func1

class NearbyResultFlow(private val presenter: TrackQueuePlayerPresenter) : Func1<NearbyResult, Observable<List<AppSong>>> {
    override fun call(nearbyResult: NearbyResult): Observable<List<AppSong>> {

        return when (nearbyResult) {
            is NearbyResult.Success -> {
                presenter.view.showLoading(true)

                // No feedback is sent when the username equals StreamUser.EMPTY's, so that case
                // loads silently.
                if (nearbyResult.username != StreamUser.EMPTY.username) {
                    val feedback = FeedbackEvent(FeedbackEvent.Type.SUCCESS,
                            "Loading ${nearbyResult.username}'s stars", FeedbackEvent.Length.LONG)
                    presenter.bus.send(feedback)
                }

                presenter.dataManager.loadFavoritesForUser(nearbyResult.username)
                        .flatMap(EmptyStarsCheck)
                        .compose(presenter.allSongQueueTransformer)
            }

            is NearbyResult.Error -> {
                // The Error result itself is the throwable passed downstream.
                Observable.error(nearbyResult)
            }

            else -> {
                Observable.empty<List<AppSong>>()
            }
        }
    }
}
