/*
 * A compound player control that mirrors playback state into its child views and reports user
 * input back out. Playback state, duration, position, buffering and favourite values are written
 * through property setters, which update text labels, the play/pause icon and two circular
 * progress rings. Menu taps and finished seeks on the main ring go out through actionListener,
 * while the previous, toggle, next and favourite buttons are exposed as Rx click streams. The seek
 * callbacks and the menu listener are attached in onFinishInflate, so they only work once the
 * layout has been inflated.
 */
package com.calnorix.wonderfm.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.github.rahatarmanahmed.cpv.CircularProgressViewAdapter
import com.calnorix.utils.ViewDelegates
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.domain.PlayerManager
import rx.functions.Func1

class PlayerView : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    enum class Action { MENU, SEEK }

    object EMPTY

    val LOG_PROGRESS = "PROGRESS::"

    private var _playPosition = 0
    /**
     * Splits a count into minutes and zero-padded seconds, with negatives shown as zero; for
     * example 125 gives "2:05", 5 gives "0:05", and 3600 gives "60:00" because minutes never roll
     * over into hours.
     */
    private val formatter: (Int) -> String = {
        val pos = if (it < 0) 0 else it
        val m = pos / 60;
        val s: String = "${pos % 60}"
        "$m:${if (s.length < 2) "0" + s else s}"
    }

    var trackTitle: String by ViewDelegates { trackTitleView }
    var artistName: String by ViewDelegates { artistNameView }

    /**
     * Only menuButton is matched, so taps on any other view have no effect here; the listener is
     * attached in onFinishInflate, so assigning a new one afterwards does not reach the menu
     * button.
     */
    var clickListener: OnClickListener = OnClickListener {
        when (it) {
            menuButton -> actionListener.invoke(Action.MENU, EMPTY)
        }
    }

    /**
     * Receives EMPTY for MENU and the position as an Int for SEEK; until it is replaced, events
     * are only logged as a warning.
     */
    var actionListener: (action: Action, data: Any) -> Unit = { _, _ ->
        timber.log.Timber.w("Player click listener not set")
    }

    var bufferedPercent: Float
        get() {
            return bufferedProgressView.progress
        }
        set(value) {
            // Animates only above 10, so 5f jumps straight to its value while 50f animates.
            bufferedProgressView.setProgress(value, value > 10f)
        }

    /**
     * BUFFERING and PLAYING both show the pause icon and differ only in the spinner; only STOPPED
     * also resets the main ring to zero.
     */
    var playState: PlayerManager.PlayState = PlayerManager.PlayState.IDLE
        set(value) {
            field = value
            when (value) {
                PlayerManager.PlayState.BUFFERING -> {
                    loading = true
                    showPauseIcon()
                }

                PlayerManager.PlayState.PLAYING -> {
                    showPauseIcon()
                    loading = false
                }

                PlayerManager.PlayState.PAUSED,
                PlayerManager.PlayState.IDLE -> {
                    showPlayIcon()
                    loading = false
                }

                PlayerManager.PlayState.STOPPED -> {
                    showPlayIcon()
                    loading = false
                    progressView.setProgress(0f, false)
                }
            }
        }

    var playPosition: Int
        get() = _playPosition
        set(position) {
            setPlayPosition(position, true)
        }

    /**
     * Clamps to the range 0 to duration, so duration must be set first; with a duration of 300, a
     * position of 350 shows "5:00" elapsed and "0:00" left. The equality check uses the unclamped
     * value, so the same number repeated does nothing. While seeking or loading, the labels still
     * update but the ring stays put.
     */
    fun setPlayPosition(position: Int, animate: Boolean) {
        if (_playPosition != position) {
            _playPosition = when {
                position < 0 -> 0
                position > duration -> duration
                else -> position
            }

            playPositionTextView.text = formatter.invoke(_playPosition)

            if (!seeking && !loading) {
                progressView.setProgress(_playPosition.toFloat(), animate)
            }
            // Shows the time remaining
            durationTextView.text = formatter.invoke(duration - _playPosition)
        }
    }

    /**
     * A negative value is stored as 0, but the label is formatted from the raw value; the
     * formatter also turns that into "0:00". The ring's maximum equals the duration, so ring
     * progress is in the same units as playPosition.
     */
    var duration: Int = 0
        set(value) {
            field = if (value >= 0) value else 0
            durationTextView.text = formatter.invoke(value)
            progressView.maxProgress = field.toFloat()
            timber.log.Timber.d("$LOG_PROGRESS progressView.maxProgress=${field.toFloat()}")
        }

    var isFav: Boolean = false
        set(value) {
            favButton.setImageResource(if (value) R.drawable.ic_star_white_24dp else R.drawable.ic_star_border_white_24dp)
            field = value
        }

    /**
     * When disabled, the button is also drawn at half opacity.
     */
    var isFavEnabled = true
        set(value) {
            field = value
            favButton.isEnabled = value
            favButton.alpha = if (value) 1.0f else 0.5f
        }

    private var isPlayIconShowing = true

    /**
     * True between the ring's onStartSeek and onStopSeek callbacks, so position updates do not
     * fight the user's drag.
     */
    private var seeking: Boolean = false
    /**
     * Has no field of its own; the value is the main ring's indeterminate state, and the setter
     * skips the call when that state would not change.
     */
    var loading: Boolean
        get() {
            return progressView.isIndeterminate()
        }
        set(value) {
            if (value != progressView.isIndeterminate()) {
                timber.log.Timber.d("$LOG_PROGRESS loading == $value")
                progressView.setIndeterminate(value)
            }
        }

    private fun showPlayIcon() {
        toggleButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp)
        isPlayIconShowing = true
    }

    private fun showPauseIcon() {
        toggleButton.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp)
        isPlayIconShowing = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        menuButton.setOnClickListener(clickListener)
        progressView.addListener(object : CircularProgressViewAdapter() {
            override fun onStartSeek() {
                seeking = true
                timber.log.Timber.d("$LOG_PROGRESS seeking = $seeking")
            }

            // Reports the ring's progress at release, which is in duration units because
            // maxProgress was set from duration.
            override fun onStopSeek() {
                seeking = false
                actionListener.invoke(Action.SEEK, progressView.progress.toInt())
                timber.log.Timber.d("$LOG_PROGRESS seeking = $seeking")
            }
        })
    }

    /**
     * Each read builds a new click Observable and maps the Void items to Unit.
     */
    val previousButtonClicks: rx.Observable<Unit>
        get() {
            return com.jakewharton.rxbinding.view.RxView.clicks(prevButton).map(Func1<Void, Unit> { Unit })
        }

    val toggleButtonClicks: rx.Observable<Unit>
        get() {
            return com.jakewharton.rxbinding.view.RxView.clicks(toggleButton).map(Func1<Void, Unit> { Unit })
        }

    val nextButtonClicks: rx.Observable<Unit>
        get() {
            return com.jakewharton.rxbinding.view.RxView.clicks(nextButton).map(Func1<Void, Unit> { Unit })
        }

    val favoriteButtonClicks: rx.Observable<Unit>
        get() {
            return com.jakewharton.rxbinding.view.RxView.clicks(favButton).map(Func1<Void, Unit> { Unit })
        }

    /**
     * Every child view is looked up by id on each access rather than cached; if the id is missing
     * from the layout, the cast fails.
     */
    private val menuButton: ImageButton
        get() = findViewById(R.id.view_player_button_menu) as ImageButton

    private val playPositionTextView: TextView
        get() = findViewById(R.id.view_player_playPosition) as TextView

    private val artistNameView: TextView
        get() = findViewById(R.id.view_player_artist) as TextView

    private val trackTitleView: TextView
        get() = findViewById(R.id.view_player_title) as TextView

    private val durationTextView: TextView
        get() = findViewById(R.id.view_player_duration) as TextView

    private val prevButton: ImageButton
        get() = findViewById(R.id.view_player_button_prev) as ImageButton

    private val toggleButton: ImageButton
        get() = findViewById(R.id.view_player_button_toggle) as ImageButton

    private val progressView: CircularProgressView
        get() = findViewById(R.id.view_player_circular_progress) as CircularProgressView

    private val nextButton: ImageButton
        get() = findViewById(R.id.view_player_button_next) as ImageButton

    private val favButton: ImageButton
        get() = findViewById(R.id.view_player_button_fav) as ImageButton

    private val bufferedProgressView: CircularProgressView
        get() = findViewById(R.id.view_player_circular_progress_buffered) as CircularProgressView

}
