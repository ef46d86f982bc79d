/*
 * Adds the splash view to the root on show and removes it on hide, fading it out first when asked.
 */
package com.calnorix.wonderfm.ui.components

import android.view.ViewGroup

import com.calnorix.infrastructure.Hud
import com.calnorix.wonderfm.ui.splash.SplashView

/**
 * Shows the splash over everything in the root view while the first songs load.
 */
class LoadingHud(private val rootView: ViewGroup, private val splashView: SplashView) : Hud {

    override fun show() {
        if (splashView.parent == null) {
            rootView.addView(splashView)
        }
        // Stops a fade left by an earlier hide; a cancelled animation skips its end action, so the
        // view just shown is not removed.
        splashView.animate().cancel()
        splashView.alpha = 1f
        splashView.bringToFront()
    }

    override fun hide(animated: Boolean) {
        if (animated) {
            splashView.animate().alpha(0f).withEndAction { rootView.removeView(splashView) }.start()
        } else {
            rootView.removeView(splashView)
        }
    }
}
