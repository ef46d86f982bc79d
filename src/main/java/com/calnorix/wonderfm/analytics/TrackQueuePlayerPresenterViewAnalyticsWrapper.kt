/*
 * Wraps a TrackQueuePlayerPresenterView, passing every member through to the wrapped view, and
 * reports clicks to analytics. Each overridden click stream is the view's own stream with a
 * doOnNext hook, so an event is sent for each click that reaches a subscriber, and nothing is sent
 * while no one subscribes. Song and header clicks are reported under CATEGORY_TRACK, with
 * properties that packProps builds from the song, if any. Menu and navigation clicks carry only
 * CATEGORY_APP.
 */
package com.calnorix.wonderfm.analytics

import android.support.annotation.VisibleForTesting
import com.calnorix.infrastructure.analytics.Analytics
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.MenuOptions
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.NavigationState
import com.calnorix.wonderfm.ui.ViewSong
import timber.log.Timber
import rx.Observable

class TrackQueuePlayerPresenterViewAnalyticsWrapper(
        private val analytics: Analytics,
        @VisibleForTesting internal val view: TrackQueuePlayerPresenterView)
    : TrackQueuePlayerPresenterView by view {

    /**
     * The position indexes view.songQueue at the moment of the click; getOrNull turns an
     * out-of-range position (e.g. 5 in a 3-song queue) into a null song instead of throwing, and
     * that null goes to packProps.
     */
    private val trackFavClickAction = { position : Int -> trackAction(ACTION_STAR_TRACK, view.songQueue.getOrNull(position)) }
    private val playerFavClickAction = { position : Int -> trackAction(ACTION_STAR_HEADER, view.songQueue.getOrNull(position)) }
    private val playerPlayClickAction = { _: Unit -> trackAction(ACTION_PLAY_HEADER) }
    private val playerPauseClickAction = { _: Unit -> trackAction(ACTION_PAUSE_HEADER) }
    private val playerNextClickAction = { _: Unit -> trackAction(ACTION_SKIP_HEADER) }

    private val navigationMenuClickAction = { navigationState: NavigationState ->
        when (navigationState) {
            // Only the MENU state sends an event; every other state goes to Timber instead.
            TrackQueuePlayerPresenterView.NavigationState.MENU -> appAction(ACTION_TOGGLE_MENU)
            else -> Timber.d("not tracking back clicks")
        }
    }
    /**
     * Each of the four listed options maps to its own event, with CANCEL sharing the menu-toggle
     * event; any other value only logs and sends nothing.
     */
    private val navigationMenuItemClickAction = { menuOptions: MenuOptions ->
        when (menuOptions) {
            TrackQueuePlayerPresenterView.MenuOptions.WONDER -> appAction(ACTION_GOTO_MENU_CHART)
            TrackQueuePlayerPresenterView.MenuOptions.STARS -> appAction(ACTION_GOTO_MENU_STARRED)
            TrackQueuePlayerPresenterView.MenuOptions.SETTINGS -> appAction(ACTION_GOTO_MENU_SETTINGS)
            TrackQueuePlayerPresenterView.MenuOptions.CANCEL -> appAction(ACTION_TOGGLE_MENU)
            else -> Timber.d("NONE selected")
        }
    }

    @VisibleForTesting
    internal fun trackAction(action: String, song: ViewSong? = null) {
        // Header play, pause and skip leave song at its null default, so their properties come
        // from packProps with no song.
        analytics.event(action, packProps(CATEGORY_TRACK, song))
    }

    @VisibleForTesting
    internal fun appAction(action: String) {
        // The properties hold the category and nothing else.
        analytics.event(action, mapOf(PROP_CATEGORY to CATEGORY_APP))
    }

    // Clicks pass through unchanged; each one is reported to analytics on the way.
    override fun trackFavoriteClicks(): Observable<Int> = view.trackFavoriteClicks().doOnNext(trackFavClickAction)
    override fun playerFavoriteClicks(): Observable<Int> = view.playerFavoriteClicks().doOnNext(playerFavClickAction)
    override fun playerPlayClicks(): Observable<Unit> = view.playerPlayClicks().doOnNext(playerPlayClickAction)
    override fun playerPauseClicks(): Observable<Unit> = view.playerPauseClicks().doOnNext(playerPauseClickAction)
    override fun playerNextClicks(): Observable<Unit> = view.playerNextClicks().doOnNext(playerNextClickAction)
    override fun navigationMenuClicks(): Observable<NavigationState> = view.navigationMenuClicks().doOnNext(navigationMenuClickAction)
    override fun navigationMenuItemClicks(): Observable<MenuOptions> = view.navigationMenuItemClicks().doOnNext(navigationMenuItemClickAction)
    /**
     * Artist clicks pass through with no hook, so they send no event.
     */
    override fun artistClicks(): Observable<Int> = view.artistClicks()
}
