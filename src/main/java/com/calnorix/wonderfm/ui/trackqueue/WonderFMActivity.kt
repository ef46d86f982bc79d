/*
 * Hosts the track-queue player screen by supplying BaseActivity with its layout, a presenter from
 * the activity-scoped component, an analytics-wrapped player view and data taken from the
 * launching intent. onStart stops PlaybackService and hands the login to the stream wrapper;
 * onStop starts the service again.
 */
package com.calnorix.wonderfm.ui.trackqueue

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import com.calnorix.boxset.impl.StreamLoginWrapper
import com.calnorix.infrastructure.LifecycleInteractor
import com.calnorix.wonderfm.ActivityComp
import com.calnorix.wonderfm.ActivityModule
import com.calnorix.wonderfm.PlaybackService
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.injector
import com.calnorix.wonderfm.ui.BaseActivity
import com.calnorix.wonderfm.utils.extractDataFromIntent

import timber.log.Timber

class WonderFMActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            Timber.d("starting WonderFMActivity")
            context.startActivity(Intent(context, WonderFMActivity::class.java))
        }
    }

    /**
     * Built on first access and reads rootView then; the presenter and the login both come from
     * this single activity-scoped component.
     */
    val activityInjector: ActivityComp by lazy { injector(this).plus(ActivityModule(this, rootView)) }
    val streamLoginWrapper: StreamLoginWrapper by lazy { injector(this).streamLoginWrapper() }

    override fun contentView(): Int? = R.layout.activity_wonderfm

    override fun lifecycleInteractor(): LifecycleInteractor = activityInjector.trackQueuePlayerPresenter()

    override fun onCreateView(savedInstanceState: Bundle?): LifecycleInteractor.View? {
        val contentHolder = findViewById(R.id.contentHolder) as ViewGroup
        // Inflated against the holder for its layout params but not attached, so it is added
        // explicitly on the next line.
        val playerView = layoutInflater.inflate(R.layout.activity_wonderfm_player, contentHolder, false) as TrackQueuePlayerView
        contentHolder.addView(playerView)
        return injector(this).analyticsWrapperFactory().trackQueuePlayerPresenterViewAnalyticsWrapper(playerView)
    }

    override fun onBindData(intent: Intent?): Any?  = extractDataFromIntent(intent)

    // Playback is handed to the service while the activity is not visible
    override fun onStart() {
        super.onStart()
        Timber.d(".")
        PlaybackService.stop(this)
        // The login is handed to the wrapper on every start, so it is supplied again each time the
        // activity becomes visible.
        streamLoginWrapper.take(activityInjector.soundCloudLogin())
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        Timber.d(".")
        PlaybackService.start(this)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
