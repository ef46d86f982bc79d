package com.calnorix.infrastructure

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * An activity that hands its view, its data and its lifecycle to a [LifecycleInteractor].
 */
abstract class PresenterBaseActivity : AppCompatActivity() {

    /**
     * The layout set as content before [onCreateView], or null to set none.
     */
    abstract fun contentView(): Int?

    abstract fun lifecycleInteractor(): LifecycleInteractor

    /**
     * Builds the view that is bound to the interactor; runs after the content view is set.
     */
    abstract fun onCreateView(savedInstanceState: Bundle?): LifecycleInteractor.View?

    /**
     * The data the interactor gets from an intent, at creation and for each new intent.
     */
    abstract fun onBindData(intent: Intent?): Any?

    /**
     * Asked for once, on first use in onCreate, after the content view is set.
     */
    private val interactor: LifecycleInteractor by lazy { lifecycleInteractor() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentView()?.let { setContentView(it) }
        onCreateView(savedInstanceState)?.let { interactor.onBindView(it, onBindData(intent)) }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        interactor.onNewData(onBindData(intent))
    }

    override fun onStart() {
        super.onStart()
        interactor.onStart()
    }

    override fun onResume() {
        super.onResume()
        interactor.onResume()
    }

    override fun onPause() {
        interactor.onPause()
        super.onPause()
    }

    override fun onStop() {
        interactor.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        interactor.onDestroy()
        super.onDestroy()
    }

    /**
     * The interactor has the first go; the activity's own back runs only when it declines.
     */
    override fun onBackPressed() {
        if (!interactor.onBackPressed()) super.onBackPressed()
    }
}
