/*
 * Gives every side of each RecyclerView item the same inset in pixels, so neighbouring items end
 * up twice that far apart.
 */
package com.calnorix.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class InsetDecoration(val insets: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(insets, insets, insets, insets)
    }
}
