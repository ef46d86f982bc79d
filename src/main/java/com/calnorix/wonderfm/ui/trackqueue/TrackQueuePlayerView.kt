/*
 * A FrameLayout that connects a track list, player controls, a toolbar and a floating navigation
 * menu to a presenter. Presenter calls come in through setters that forward to child views. User
 * input goes out as Rx streams: list and player callbacks push into PublishSubjects, while the
 * player's buttons are mapped straight through. The view is itself the DataSource the list binds
 * to, turning each ViewSong into TrackData on every access. Listeners and the toolbar icon are
 * wired in onFinishInflate, so child views must be reached only after inflation.
 */
package com.calnorix.wonderfm.ui.trackqueue

import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.graphics.drawable.DrawerArrowDrawable
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.bindView

import com.calnorix.infrastructure.DataSource
import com.calnorix.infrastructure.colorRes
import com.calnorix.utils.ViewDelegates
import com.calnorix.widgets.FloatingActionMenu
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.domain.PlayerManager.PlayState
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenter
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.MenuOptions
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.NavigationState
import com.calnorix.wonderfm.ui.ViewSong
import com.calnorix.wonderfm.ui.components.PlayerView
import com.calnorix.wonderfm.ui.components.TrackQueueView
import com.calnorix.wonderfm.ui.components.TrackQueueView.TrackData
import com.calnorix.wonderfm.ui.components.TrackView.Action as TrackAction

import rx.Observable
import rx.subjects.PublishSubject

import timber.log.Timber

class TrackQueuePlayerView : FrameLayout, DataSource<TrackData>, TrackQueuePlayerPresenterView {

  override lateinit var interactionListener: TrackQueuePlayerPresenter

  /**
   * Songs are compared by id, so setting the same song again (for example, after its favorite flag
   * changed) refreshes the labels but keeps the play position; only a new id resets it to 0.
   * Setting null leaves the player view untouched.
   */
  override var currentSong: ViewSong? = null
    set(value) {
      val previousSong = field
      field = value
      if (value != null) with(playerView) {
        if (value.id != previousSong?.id) {
          setPlayPosition(0, false)
        }
        duration = value.duration
        trackTitle = value.title
        artistName = value.artistName
        isFav = value.favorite
      }
    }

  override var songQueue: DataSource<ViewSong> = DataSource.empty()
    set(value) {
      field = value
      // The list binds to this view rather than to the queue, so it reads translated TrackData
      // through get, getOrNull and size.
      trackQueueView.bindTo(this)
      // The current song is replaced by the object with the same id in the new queue, so the
      // player shows its new fields. If no id matches, the old object is kept.
      currentSong =
          songQueue
              .toList()
              .find { it.id == currentSong?.id }
              ?: currentSong
    }

  // Backed by the toolbar title text.
  override var queueName: String by ViewDelegates { toolbarTitle }

  /**
   * Builds a new TrackDataImpl on every call with no caching, so repeated get calls for one index
   * return equal but separate objects.
   */
  private val translator: (ViewSong) -> TrackData = { song ->
    TrackDataImpl(song.id,
                  song.title,
                  song.artistName,
                  song.artistImageUrl,
                  song.favorite)
  }
  internal val trackFavClickSubj = PublishSubject.create<Int>()
  /**
   * List indexes are resolved against songQueue, and an out-of-range index is ignored. FAVORITE
   * sends the index, while MENU sends the song itself.
   */
  private val trackClickListener = { action: TrackAction, index: Int ->
    val song = songQueue.getOrNull(index)
    Timber.d("Track: ${song?.title}, action: $action")
    if (song != null) {
      when (action) {
        TrackAction.MENU -> songMenuClickSubj.onNext(song)
        TrackAction.FAVORITE -> trackFavClickSubj.onNext(index)
        TrackAction.SELECT -> interactionListener.play(index)
      }
    }
  }
  /**
   * Actions are dropped while there is no current song. For SEEK, info is cast to Int, so the
   * player must pass an Int position there. Any other action does nothing.
   */
  private val playerActionListener: (PlayerView.Action, Any) -> Unit = { action: PlayerView.Action, info: Any ->
    Timber.d("Player action: ${action.name}")
    currentSong?.let { song ->
      when (action) {
        PlayerView.Action.MENU -> songMenuClickSubj.onNext(song)
        PlayerView.Action.SEEK -> interactionListener.seek(info as Int)
      }
    }
  }
  internal val drawerArrowDrawable = DrawerArrowDrawable(context)
  /**
   * Created on first use. It animates 0 to 1 to morph the drawer icon from hamburger (0) to arrow
   * (1), and reverse() runs it back.
   */
  private val navigationArrowAnimator: ValueAnimator by lazy {
    ValueAnimator.ofFloat(0f, 1f).apply {
      addUpdateListener {
        drawerArrowDrawable.progress = (it.animatedValue as Float)
      }
    }
  }
  internal val songMenuClickSubj = PublishSubject.create<ViewSong>()
  internal val navigationMenuItemClickSubj = PublishSubject.create<MenuOptions>()
  internal val navigationMenuClickSubj = PublishSubject.create<NavigationState>()
  /**
   * Starts at MENU, which matches the drawable's initial progress of 0.
   */
  internal var navState: NavigationState = NavigationState.MENU

  constructor(context: Context) : super(context)

  constructor(
      context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context,
              attrs: AttributeSet,
              style: Int) : super(context, attrs, style)

  override val size: Int
    get() = songQueue.size

  /**
   * A bad index fails as songQueue[index] does, while getOrNull returns null instead.
   */
  override fun get(index: Int): TrackData = translator(songQueue[index])

  override fun getOrNull(index: Int): TrackData? = songQueue.getOrNull(index)?.let(translator)

  override fun toList(): List<TrackData> = songQueue.toList().map(translator)

  override var selected: Int
    get() = trackQueueView.selected
    set(value) {
      trackQueueView.selected = value
    }

  override fun setSelectedSong(index: Int, animate: Boolean) {
    trackQueueView.setSelected(index, animate)
  }

  override fun setSelectedMenuOption(option: MenuOptions) {
    floatingActionMenu.selected = option.index
  }

  override fun scrollToSelected() {
    trackQueueView.scrollToSelected()
  }

  override var bufferedPercent: Float
    get() = playerView.bufferedPercent
    set(value) {
      playerView.bufferedPercent = value
    }

  override var playState: PlayState
    get() = playerView.playState
    set(value) {
      playerView.playState = value
    }

  override var playPosition: Int
    get() = playerView.playPosition
    set(value) {
      playerView.playPosition = value
    }

  override var showTrackNumbers: Boolean
    get() = trackQueueView.showTrackNumbers
    set(value) {
      trackQueueView.showTrackNumbers = value
    }

  override fun setPlayPosition(position: Int, animate: Boolean) {
    playerView.setPlayPosition(position, animate)
  }

  /**
   * The favorite button is disabled while loading and enabled again when loading ends.
   */
  override fun showLoading(loading: Boolean) {
    if (loading) {
      trackQueueProgress.isIndeterminate = true
      trackQueueProgress.visibility = VISIBLE
      playerView.isFavEnabled = false
    } else {
      trackQueueProgress.visibility = INVISIBLE
      trackQueueProgress.isIndeterminate = false
      playerView.isFavEnabled = true
    }
  }

  override fun updateSong(position: Int) {
    trackQueueView.updateTrack(position)
    // If the updated song has the same id as the current one, it is reassigned so the player picks
    // up its new fields. If the index is out of range and there is no current song, both ids are
    // null, currentSong is set to null, and the setter does nothing.
    songQueue.getOrNull(position).let { updatedSong ->
      if (currentSong?.id == updatedSong?.id) {
        currentSong = updatedSong
      }
    }
  }

  override fun clearSelectedSong() {
    trackQueueView.clearSelected()
  }

  override fun trackFavoriteClicks(): Observable<Int> = trackFavClickSubj

  /**
   * Maps each click to the current song's position in the queue using indexOf, which gives -1 when
   * the song isn't found by equality. Clicks with no current song are filtered out.
   */
  override fun playerFavoriteClicks(): Observable<Int> = playerView.favoriteButtonClicks.map {
    currentSong
  }.filter { it != null }.map { songQueue.toList().indexOf(it) }

  /**
   * The toggle button's one click stream, each click paired with whether it showed the pause icon.
   */
  private val toggleClicks by lazy { playerView.toggleButtonClicks.map { playerView.playState in listOf(PlayState.PLAYING, PlayState.BUFFERING) }.share() }

  /**
   * The play state is read when the click happens. The shared stream feeds this filter and the
   * pause filter from one upstream subscription, so each click reaches exactly one of them: play
   * unless the state is PLAYING or BUFFERING.
   */
  override fun playerPlayClicks(): Observable<Unit> = toggleClicks.filter { !it }.map { Unit }

  /**
   * Shares the single toggle button stream with play clicks: a click is a pause click while the
   * pause icon shows.
   */
  override fun playerPauseClicks(): Observable<Unit> = toggleClicks.filter { it }.map { Unit }

  override fun playerNextClicks(): Observable<Unit> = playerView.nextButtonClicks

  override fun playerPreviousClicks(): Observable<Unit> = playerView.previousButtonClicks

  override fun songMenuClicks(): Observable<ViewSong> = songMenuClickSubj

  override fun navigationMenuItemClicks(): Observable<MenuOptions> = navigationMenuItemClickSubj

  override fun navigationMenuClicks(): Observable<NavigationState> = navigationMenuClickSubj

  /**
   * Never emits, because this view has no artist control.
   */
  override fun artistClicks(): Observable<Int> = Observable.never()

  override fun showNavigationMenu() {
    Timber.d(".")
    floatingActionMenu.show()
  }

  override fun hideNavigationMenu() {
    Timber.d(".")
    floatingActionMenu.hide()
  }

  override fun setNavigationState(state: NavigationState) {
    // Returning early when the state is unchanged stops the animation from restarting or reversing
    // for no reason.
    if (state == navState) return
    navState = state
    when (state) {
      // BACK animates the icon to the arrow. Every other state reverses it toward the hamburger.
      NavigationState.BACK -> navigationArrowAnimator.start()
      else -> navigationArrowAnimator.reverse()
    }
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    trackQueueView.trackClickListener = trackClickListener
    playerView.actionListener = playerActionListener
    // Tapping the player scrolls the list back to the selected track.
    playerView.setOnClickListener { trackQueueView.scrollToSelected() }
    drawerArrowDrawable.color = colorRes(R.color.text_primary)
    toolbar.navigationIcon = drawerArrowDrawable
    // Emits the state the icon currently shows, so the presenter can tell whether the tap meant
    // menu or back.
    toolbar.setNavigationOnClickListener { navigationMenuClickSubj.onNext(navState) }
    floatingActionMenu.menuClickListener = View.OnClickListener {
      when (it.id) {
        R.id.navFab_stars -> navigationMenuItemClickSubj.onNext(MenuOptions.STARS)
        R.id.navFab_wonder -> navigationMenuItemClickSubj.onNext(MenuOptions.WONDER)
        R.id.navFab_nearby -> navigationMenuItemClickSubj.onNext(MenuOptions.NEARBY)
        R.id.navFab_settings -> navigationMenuItemClickSubj.onNext(MenuOptions.SETTINGS)
        // Each known menu button id maps to exactly one MenuOptions value. An unknown id is only
        // logged.
        R.id.navFab_cancel -> navigationMenuItemClickSubj.onNext(MenuOptions.CANCEL)
        else -> Timber.e("OnClick not handled for view: $it")
      }
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    Timber.d(".")
    if (isInEditMode) return
  }

  override fun onDetachedFromWindow() {
    Timber.d(".")
    super.onDetachedFromWindow()
  }

  /**
   * These views are looked up lazily by id and exist only after inflation.
   */
  private val floatingActionMenu: FloatingActionMenu by bindView(R.id.floatingMenu)

  private val playerView: PlayerView by bindView(R.id.trackqueueplayer_player)

  private val toolbar: Toolbar by bindView(R.id.toolbar)

  internal val toolbarTitle: TextView by bindView(R.id.title)

  private val trackQueueProgress: ProgressBar by bindView(R.id.trackqueueplayer_trackQueueProgress)

  internal val trackQueueView: TrackQueueView by bindView(R.id.trackqueueplayer_trackQueueView)

  /**
   * A data class, so two instances are equal when all five fields match.
   */
  data class TrackDataImpl(
      override val id: String,
      override val title: String,
      override val artistName: String,
      override val artistImageUrl: String,
      override val favorite: Boolean) : TrackData
}
