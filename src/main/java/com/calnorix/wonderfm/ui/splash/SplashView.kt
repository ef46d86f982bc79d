/*
 * Splash layout view that exposes its progress bar, logo container, title and slogan as child
 * views, and runs the progress bar's indeterminate animation only while the view is attached to a
 * window.
 */
package com.calnorix.wonderfm.ui.splash

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.bindView

import com.calnorix.wonderfm.R

class SplashView : RelativeLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Each child is looked up by id on first access, so none may be read before the layout's
     * children exist.
     */
    val progressBar: ProgressBar by bindView(R.id.progress_bar)
    val logoContainer: ViewGroup by bindView(R.id.logoContainer)
    val toolbarTitleTextView: TextView by bindView(R.id.toolbarTitleTextView)
    val sloganTextView: TextView by bindView(R.id.sloganTextView)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        progressBar.isIndeterminate = true
    }

    /**
     * Turning the animation off on detach stops it while the view is off screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressBar.isIndeterminate = false
    }

}
