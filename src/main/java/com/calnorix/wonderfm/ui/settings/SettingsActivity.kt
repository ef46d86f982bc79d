/*
 * Runs the settings screen as the SettingsPresenterView, exposing toolbar, row and switch input as
 * Rx observables and taking state such as isLoading, version and login text back through
 * properties and methods. The presenter comes from activityInjector through lifecycleInteractor,
 * while onCreateView returns an analytics wrapper around this activity as the view. Feedback
 * choices reach the presenter through a BehaviorSubject fed by a bottom-sheet menu. Each onStart
 * hands the SoundCloud login to streamLoginWrapper.
 */
package com.calnorix.wonderfm.ui.settings

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.bindView
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.calnorix.infrastructure.LifecycleInteractor
import com.calnorix.utils.ViewDelegates
import com.calnorix.utils.VisibilityDelegate
import com.calnorix.wonderfm.ActivityComp
import com.calnorix.wonderfm.ActivityModule
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.injector
import com.calnorix.wonderfm.ui.BaseActivity
import com.calnorix.wonderfm.ui.SettingsPresenterView
import com.calnorix.wonderfm.ui.SettingsPresenterView.FeedbackOption
import com.jakewharton.rxbinding.support.v7.widget.navigationClicks
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.checked
import com.jakewharton.rxbinding.widget.checkedChanges
import rx.Observable
import rx.subjects.BehaviorSubject
import timber.log.Timber

class SettingsActivity : BaseActivity(), SettingsPresenterView {
    /**
     * Created lazily on first use with this activity and its rootView, then reused by
     * lifecycleInteractor and onStart, so both get objects from one component.
     */
    val activityInjector: ActivityComp by lazy { injector().plus(ActivityModule(this, rootView)) }
    val streamLoginWrapper by lazy { injector().streamLoginWrapper() }

    private val buttonContainer by bindView<LinearLayout>(R.id.buttonContainer)

    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val progressBar by bindView<ProgressBar>(R.id.progressBar)
    private val starToSCLayout by bindView<ViewGroup>(R.id.starToSCLayout)
    private val starToSCSwitch by bindView<CompoundButton>(R.id.starToSCSwitch)
    private val usernameTextView by bindView<TextView>(R.id.usernameTextView)
    private val logInOutTextView by bindView<TextView>(R.id.logInOutTextView)
    private val usernameLayout by bindView<ViewGroup>(R.id.usernameLayout)
    private val tellYourFriendsLayout by bindView<ViewGroup>(R.id.tellYourFriendsLayout)
    private val followOnTwitterLayout by bindView<ViewGroup>(R.id.followOnTwitterLayout)
    private val followOnSoundCloudLayout by bindView<ViewGroup>(R.id.followOnSoundCloudLayout)
    private val feedbackLayout by bindView<ViewGroup>(R.id.feedbackLayout)
    private val reviewLayout by bindView<ViewGroup>(R.id.reviewLayout)
    private val versionTextView by bindView<TextView>(R.id.versionTextView)

    override var version: String
        get() = versionTextView.text.toString()
        set(value) {
            // The getter returns the shown text, so setting "1.2" and reading version back yields
            // "Version: 1.2", prefix included.
            versionTextView.text = "Version: $value"
        }
    private var username by ViewDelegates { usernameTextView }
    private var logInOutText by ViewDelegates { logInOutTextView }

    override var isLoading: Boolean
        get() = progressBar.isIndeterminate
        set(value) {
            // The getter reads isIndeterminate, so isLoading mirrors the spinner state. INVISIBLE
            // rather than GONE keeps the bar's space, so the layout does not shift when loading
            // toggles.
            progressBar.isIndeterminate = value
            progressBar.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    override fun loggedIn(username: String) {
        this.username = username
        logInOutText = resources.getString(R.string.log_out)
    }

    override fun loggedOut() {
        // An empty username clears the text view, and the row label changes to the connect prompt.
        username = ""
        logInOutText = resources.getString(R.string.connect_soundcloud)
    }

    /**
     * Lazy, so each stream is created once and the same observable is returned to every caller.
     */
    override val navigationClicks by lazy {
        toolbar.navigationClicks()
    }

    override val tellYourFriendsClicks by lazy {
        tellYourFriendsLayout.clicks()
    }

    override val followOnTwitterClicks by lazy {
        followOnTwitterLayout.clicks()
    }

    override val followOnSoundCloudClicks by lazy {
        followOnSoundCloudLayout.clicks()
    }

    override val reviewClicks by lazy {
        reviewLayout.clicks()
    }

    override val feedbackClicks by lazy {
        feedbackLayout.clicks()
    }
    /**
     * A BehaviorSubject replays the latest option to each new subscriber, so a subscriber that
     * attaches after a pick still receives that pick.
     */
    private val feedbackOptionClickSubj = BehaviorSubject.create<FeedbackOption>()
    override val feedbackOptionClicks: Observable<FeedbackOption> = feedbackOptionClickSubj

    private val feedbackDialog by lazy {
        // Each known id emits its option and returns true to mark the click handled. An unknown id
        // only logs a warning and returns false.
        val menuSheet = MenuSheetView(this, MenuSheetView.MenuType.LIST, null, MenuSheetView.OnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.email -> {
                    feedbackOptionClickSubj.onNext(FeedbackOption.EMAIL)
                    true
                }
                R.id.copy -> {
                    feedbackOptionClickSubj.onNext(FeedbackOption.COPY)
                    true
                }
                R.id.twitter -> {
                    feedbackOptionClickSubj.onNext(FeedbackOption.TWITTER)
                    true
                }
                else -> {
                    Timber.w("Menu Option id not recongized")
                    false
                }
            }
        })
        menuSheet.inflateMenu(R.menu.feedback_options)
        // Built on the first showFeedbackOptions call and then kept, so later shows and hides act
        // on the same dialog and menu.
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(menuSheet)
        dialog.setCancelable(true)
        dialog
    }

    /**
     * Unlike the lazy streams above, this getter builds a new clicks observable on every read.
     */
    override val toggleLoginClicks: Observable<Unit>
        get() = usernameLayout.clicks()

    override fun showFeedbackOptions(show: Boolean) {
        if (show) feedbackDialog.show() else feedbackDialog.hide()
    }

    override fun showStarToSC(show: Boolean, animated: Boolean) {
        Timber.d("show = $show, animated = $animated")
        // Without animation the layout transition is detached while the visibility changes
        val transition = buttonContainer.layoutTransition
        if (!animated) {
            Timber.d("disabling transitions")
            buttonContainer.layoutTransition = null
        }
        // The change happens between the detach and the restore, so only this visibility change
        // skips the animation.
        starToSCVisible = show
        if (!animated) {
            Timber.d("enabling transitions")
            // Putting back the saved transition means later changes in buttonContainer animate
            // again.
            buttonContainer.layoutTransition = transition
        }
    }

    var starToSCVisible by VisibilityDelegate { starToSCLayout }

    /**
     * checkedChanges emits the switch's state as the user toggles it. starToSCChecked is an action
     * the presenter uses to set that state.
     */
    override val starToSCCheckedChanges by lazy {
        starToSCSwitch.checkedChanges()
    }

    override val starToSCChecked by lazy {
        starToSCSwitch.checked()
    }

    override fun contentView(): Int? = R.layout.activity_settings

    override fun lifecycleInteractor(): LifecycleInteractor = activityInjector.settingsPresenter()

    override fun onCreateView(bundle: Bundle?): LifecycleInteractor.View {
        val factory = injector().analyticsWrapperFactory()
        return factory.settingsViewAnalyticsWrapper(this)
    }

    /**
     * This screen reads nothing from its intent.
     */
    override fun onBindData(intent: Intent?): Any? = null

    override fun onStart() {
        super.onStart()
        Timber.d(".")
        // This call is in onStart rather than onCreate, so it runs again each time the activity
        // returns to the foreground.
        streamLoginWrapper.take(activityInjector.soundCloudLogin())
    }
}
