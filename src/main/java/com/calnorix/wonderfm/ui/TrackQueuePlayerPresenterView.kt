/*
 * Defines what a track-queue player screen must offer its presenter, as a
 * LifecycleInteractor.View. The presenter pushes state in through the mutable properties and
 * commands. It reads user input back as RxJava Observables. EMPTY implements the abstract members
 * with no screen behind them: its commands only log, and artistClicks never emits.
 */
package com.calnorix.wonderfm.ui

import com.calnorix.infrastructure.DataSource
import com.calnorix.infrastructure.EmptyObject
import com.calnorix.infrastructure.LifecycleInteractor
import com.calnorix.infrastructure.emptyDelegate
import com.calnorix.infrastructure.logEmptyObject
import com.calnorix.wonderfm.domain.PlayerManager

import timber.log.Timber

import rx.Observable

interface TrackQueuePlayerPresenterView : LifecycleInteractor.View {

    var queueName: String

    var songQueue: DataSource<ViewSong>

    var currentSong: ViewSong?

    /**
     * @see PlayerManager.PlayState
     */
    var playState: PlayerManager.PlayState

    var selected: Int

    var playPosition: Int

    fun setPlayPosition(position: Int, animate: Boolean)

    /**
     * @see TrackQueuePlayerPresenter
     */
    var interactionListener: TrackQueuePlayerPresenter

    var bufferedPercent: Float

    var showTrackNumbers: Boolean

    fun setSelectedSong(index: Int, animate: Boolean)

    fun clearSelectedSong()

    fun scrollToSelected()

    fun showLoading(show: Boolean)

    /**
     * NONE's index of -1 lies outside the 0 to 4 run that the other options take in declaration
     * order.
     */
    enum class MenuOptions(val index: Int) {
        NONE(-1),
        CANCEL(0),
        WONDER(1),
        STARS(2),
        NEARBY(3),
        SETTINGS(4)
    }
    
    fun setSelectedMenuOption(option: MenuOptions)

    fun updateSong(position: Int)

    fun artistClicks(): Observable<Int>

    fun showNavigationMenu()

    fun hideNavigationMenu()

    enum class NavigationState {
        MENU,
        BACK
    }

    fun setNavigationState(state: NavigationState)

    /**
     * Implements EmptyObject as well as the view, so a holder can still satisfy the interface with
     * no real screen. Its properties delegate to emptyDelegate with the values listed.
     */
    object EMPTY : EmptyObject, TrackQueuePlayerPresenterView {

        private val msg = "View.EMPTY"

        override var queueName: String by emptyDelegate(msg)
        override var songQueue: DataSource<ViewSong> by emptyDelegate(DataSource.empty())
        override var currentSong: ViewSong? by emptyDelegate(null)
        override var playState: PlayerManager.PlayState by emptyDelegate(PlayerManager.PlayState.IDLE)
        override var selected: Int by emptyDelegate(0)
        override var playPosition: Int by emptyDelegate(0)
        override var bufferedPercent: Float by emptyDelegate(0f)
        override var showTrackNumbers: Boolean by emptyDelegate(true)

        // Shared by most commands here: it writes msg at error level through Timber and returns,
        // so calls never fail.
        private fun log() {
            Timber.e(msg)
        }

        // Unlike the other commands, this one logs through logEmptyObject rather than the private
        // log helper.
        override fun setPlayPosition(position: Int, animate: Boolean) {
            logEmptyObject()
        }

        // Reading the listener throws UnsupportedOperationException because EMPTY keeps none.
        // Assigning one only logs, and the value is discarded.
        override var interactionListener: TrackQueuePlayerPresenter
            get() = throw UnsupportedOperationException()
            set(value) = log()

        override fun setSelectedSong(index: Int, animate: Boolean) = log()

        override fun clearSelectedSong() = log()

        override fun scrollToSelected() = log()

        override fun showLoading(show: Boolean) = log()

        override fun setSelectedMenuOption(option: MenuOptions) = log()

        override fun updateSong(position: Int) = log()

        // Observable.never emits no items and neither completes nor fails, so a subscriber waits
        // quietly.
        override fun artistClicks(): Observable<Int> = Observable.never()

        override fun showNavigationMenu() = log()

        override fun hideNavigationMenu() = log()

        override fun setNavigationState(state: NavigationState) = log()
    }

    /**
     * This and the click streams below share one default. Unless an implementation overrides it,
     * subscribing delivers onError with NotImplementedError at once and no items. EMPTY does not
     * override these, so it yields the error too.
     */
    fun navigationMenuClicks(): Observable<NavigationState> = Observable.error(NotImplementedError())

    fun navigationMenuItemClicks(): Observable<MenuOptions> = Observable.error(NotImplementedError())

    fun songMenuClicks(): Observable<ViewSong> = Observable.error(NotImplementedError())

    fun playerNextClicks(): Observable<Unit> = Observable.error(NotImplementedError())

    fun playerPreviousClicks(): Observable<Unit> = Observable.error(NotImplementedError())

    fun playerPlayClicks(): Observable<Unit> = Observable.error(NotImplementedError())

    fun playerPauseClicks(): Observable<Unit> = Observable.error(NotImplementedError())

    fun playerFavoriteClicks(): Observable<Int> = Observable.error(NotImplementedError())

    fun trackFavoriteClicks(): Observable<Int> = Observable.error(NotImplementedError())

}
