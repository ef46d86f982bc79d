/*
 * Snaps a horizontal list to an item after the user lets go. The constructor registers the
 * instance as the RecyclerView's scroll listener and fails at once if the layout manager is not a
 * LinearLayoutManager. Scroll-state callbacks set or clear a drag flag. When scrolling goes idle
 * after a drag, the code measures the leading view's offset and smooth-scrolls to a target
 * position.
 */
package com.calnorix.wonderfm.ui.components

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.OnScrollListener
import timber.log.Timber

/**
 * After a drag ends and scrolling goes idle, scrolls to the first or the last visible item, depending on how far
 * the leading view has moved.
 */
class PagingScroller(val recyclerView: RecyclerView) : OnScrollListener() {
    /**
     * This flag is cleared on every idle state, so only a scroll that began with a user drag
     * triggers snapping. The snap's own smooth scroll does not trigger another.
     */
    var dragging = false

    /**
     * Initializers run before init, so the listener is registered only after this check passes.
     */
    val layoutManager: LinearLayoutManager = run {
        if (recyclerView.layoutManager is LinearLayoutManager) {
            recyclerView.layoutManager as LinearLayoutManager
        } else {
            throw IllegalStateException("PagingScroller only works with subclasses of LinearLayoutManager")
        }
    }

    init {
        recyclerView.addOnScrollListener(this)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // With an empty adapter, state changes are ignored and the flag stays unchanged.
        if (layoutManager.itemCount >= 1) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                dragging = true
                Timber.d("dragging started")
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                if (dragging) {
                    Timber.v("dragging settling")
                }
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (dragging) {
                    Timber.v("dragging finished")

                    var left = layoutManager.findFirstVisibleItemPosition()
                    val leftView = layoutManager.findViewByPosition(left)
                    val width = layoutManager.getDecoratedMeasuredWidth(leftView)
                    // x is the view's left edge relative to the list, and it turns negative as the
                    // view scrolls off to the left.
                    val remaining = leftView.x

                    Timber.d("left: $remaining")

                    // Snap forward once more than half of the leading item has scrolled away
                    if (Math.abs(remaining) > width / 2) {
                        Timber.d("scrolling forward")
                        left = layoutManager.findLastVisibleItemPosition()
                    } else {
                        Timber.d("scrolling back")
                    }

                    layoutManager.smoothScrollToPosition(recyclerView, null, left)
                }
                dragging = false
            }
        }
    }
}
