/*
 * Builds a branded image view: an artist bitmap fills a zero-padding RelativeLayout that wraps its
 * content, and a logo bitmap sits on top of it against the right edge. The children's add order
 * sets which one is drawn above the other.
 */
package com.calnorix.wonderfm.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.calnorix.infrastructure.Padding
import com.calnorix.infrastructure.alignParentRight
import com.calnorix.infrastructure.padding

/**
 * Each call creates new views and returns the layout unattached, so the caller must add it to a
 * parent.
 */
fun Context.layout_branded_image(logo: Bitmap, artistImage: Bitmap): ViewGroup {
    val layout = RelativeLayout(this)
    layout.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
    }
    layout.padding = Padding(0)

    // Artist image fills the whole layout
    val artistView = ImageView(layout.context)
    // The artist view is added first so that it draws below every child added after it.
    layout.addView(artistView)
    artistView.apply {
        layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // CENTER_CROP keeps the aspect ratio and scales until both dimensions fill the view,
        // cropping whatever overflows.
        scaleType = ImageView.ScaleType.CENTER_CROP
        setImageBitmap(artistImage)
    }

    // Logo is drawn on top, aligned to the right edge
    val logoView = ImageView(layout.context)
    layout.addView(logoView)
    logoView.apply {
        layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            alignParentRight = true
        }
        // The logo keeps its bitmap's size because its layout params wrap content.
        setImageBitmap(logo)
    }

    return layout
}
