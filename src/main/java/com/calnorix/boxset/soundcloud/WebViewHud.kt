/*
 * Lays a full-size overlay over the given parent: a half-transparent white mask under a centred
 * spinning progress bar. The views are built and attached once, in the constructor, and start
 * invisible at alpha 0. show and hide only change the container's alpha; they never add or remove
 * views.
 */
package com.calnorix.boxset.soundcloud

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.calnorix.infrastructure.Hud

import timber.log.Timber

class WebViewHud(private val parentView: ViewGroup) : Hud {
    private val container: RelativeLayout

    init {
        container = RelativeLayout(parentView.context).apply {
            alpha = 0f
            // The view gets layout params only once it is added to a parent, so it is added before
            // they are read and resized.
            parentView.addView(this)
            (layoutParams as RelativeLayout.LayoutParams).apply {
                height = FrameLayout.LayoutParams.MATCH_PARENT
                width = FrameLayout.LayoutParams.MATCH_PARENT
            }.let {
                layoutParams = it
            }

            // The mask is added before the progress bar, so the bar is drawn on top of it.
            addMask(this)
            addProgressBar(this)
        }
    }

    private fun addMask(container: RelativeLayout) =
        View(parentView.context).apply {
            setBackgroundColor(Color.WHITE)
            alpha = 0.5f

            container.addView(this)

            (layoutParams as RelativeLayout.LayoutParams).apply {
                height = FrameLayout.LayoutParams.MATCH_PARENT
                width = FrameLayout.LayoutParams.MATCH_PARENT
            }.let {
                layoutParams = it
            }
        }




    private fun addProgressBar(container: RelativeLayout): ProgressBar =
        ProgressBar(parentView.context).apply {
            // The tint is applied only on API 21 and later; older devices keep the default spinner
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                indeterminateTintList = ColorStateList.valueOf(Color.parseColor("#FF5500"))
            }

            container.addView(this)

            (layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }.let {
                layoutParams = it
            }
        }




    override fun show() {
        Timber.d("showing")
        container.apply {
            // Brings the overlay above any siblings added after it before it fades in.
            bringToFront()
            // The mask keeps its own alpha of 0.5, so at full container alpha it still shows
            // half-transparent.
            animate().alpha(1f).start()
        }
    }


    override fun hide(animated: Boolean) {
        Timber.d("hiding, animated = $animated")

        container.apply {
            if (animated) {
                animate().alpha(0f).start()
            } else {
                // With no animation, the overlay disappears at once.
                alpha = 0f
            }
        }
    }
}
