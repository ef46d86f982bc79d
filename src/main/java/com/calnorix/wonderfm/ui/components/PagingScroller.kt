package com.calnorix.wonderfm.ui.components

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.do_
import e.a.a_2

/**
 * After a drag ends and scrolling goes idle, scrolls to either l() or m(), depending on how far
 * the leading view has moved.
 */
class PagingScroller(val recyclerView: RecyclerView) : do_() {
    /**
     * These values match RecyclerView's scroll-state constants 0, 1 and 2.
     */
    val IDLE = 0
    val DRAGGING = 1
    val SETTLING = 2
    var dragging = false

    val layoutManager: LinearLayoutManager = run {
        if (recyclerView.layoutManager is LinearLayoutManager) {
            recyclerView.layoutManager as LinearLayoutManager
        } else {
            throw IllegalStateException("PagingScroller only works with subclasses of LinearLayoutManager")
        }
    }

    /**
     * Runs after the layoutManager check, so the listener is registered only when construction
     * succeeds.
     */
    init {
        recyclerView.addOnScrollListener(this)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (layoutManager.D() >= 1) {
            if (newState == DRAGGING) {
                dragging = true
                a_2.b("dragging started")
            } else if (newState == SETTLING) {
                if (dragging) {
                    a_2.a("dragging settling")
                }
            } else if (newState == IDLE) {
                // Only a drag sets the flag, so a settle that began without a drag never triggers
                // a snap.
                if (dragging) {
                    a_2.a("dragging finished")

                    var left = layoutManager.l()
                    val leftView = layoutManager.c(left)
                    val width = layoutManager.f(leftView)
                    val remaining = leftView.x

                    a_2.b("left: $remaining")

                    // Snap forward once more than half of the leading item has scrolled away
                    if (Math.abs(remaining) > width / 2) {
                        a_2.b("scrolling forward")
                        left = layoutManager.m()
                    } else {
                        a_2.b("scrolling back")
                    }

                    layoutManager.a(recyclerView, null, left)
                }
                dragging = false
            }
        }
    }
}
