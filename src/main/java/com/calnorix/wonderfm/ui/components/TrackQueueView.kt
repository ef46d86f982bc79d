/*
 * A horizontal two-span grid RecyclerView that is also the DataSource its own adapter reads,
 * passing every read to the source installed by bindTo. onFinishInflate creates the layout manager
 * and adapter, so it must run before any selection, scroll or showTrackNumbers call. Setting
 * selected scrolls only when the new index sits one item past either edge of the visible range.
 * setSelected retries after a delay while no rows are laid out. Row clicks reach
 * trackClickListener through a fixed wrapper, so the listener can be replaced at any time.
 */
package com.calnorix.wonderfm.ui.components

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.DisplayMetrics

import com.calnorix.infrastructure.DataSource
import com.calnorix.utils.InsetDecoration
import com.calnorix.wonderfm.R

import timber.log.Timber

class TrackQueueView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs), DataSource<TrackQueueView.TrackData> {
    interface TrackData {
        val id: String
        val title: String
        val artistName: String
        val artistImageUrl: String
        val favorite: Boolean
    }

    private val recyclerView: RecyclerView = this@TrackQueueView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var trackQueueAdapter: TrackQueueAdapter
    /**
     * Starts empty so that size and reads work before bindTo is called.
     */
    private var dataSource: DataSource<TrackQueueView.TrackData> = DataSource.empty()

    var showTrackNumbers: Boolean
        get() = trackQueueAdapter.showTrackNumbers
        set(value) {
            trackQueueAdapter.showTrackNumbers = value
        }
    var selected: Int
        get() = trackQueueAdapter.selected
        set(value) {
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            val shouldScroll = shouldScroll(value, firstVisibleItem, lastVisibleItem)
            setSelected(value, shouldScroll)
        }

    fun setSelected(newSelected: Int, scroll: Boolean) {
        trackQueueAdapter.selected = newSelected
        if (scroll) {
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            // Both NO_POSITION means no rows are laid out yet. The call retries every 500 ms while the
            // index is below itemCount.
            if (firstVisibleItem == RecyclerView.NO_POSITION && lastVisibleItem == RecyclerView.NO_POSITION) {
                if (newSelected < trackQueueAdapter.itemCount) {
                    val delay = 500L
                    Timber.d("returning from background but view not yet laid out, retrying in $delay msecs")
                    postDelayed({ setSelected(newSelected, scroll) }, delay)
                    return
                }
            }
            scrollToSelected()
        }
    }

    fun clearSelected() {
        trackQueueAdapter.selected = -1
    }

    fun updateTrack(pos: Int) {
        trackQueueAdapter.notifyItemChanged(pos)
    }

    fun scrollToSelected() {
        // A negative value (no selection) falls back to index 0.
        val selected = trackQueueAdapter.selected.takeIf { it > 0 } ?: 0
        Timber.d(selected.toString())
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        if (selected in firstVisibleItem..lastVisibleItem) {
            Timber.d("GUARD - selected is already visible")
            return
        }
        val scrollToPosition = calcScrollToPositionForIndex(selected, firstVisibleItem, lastVisibleItem)
        layoutManager.smoothScrollToPosition(recyclerView, null, scrollToPosition)
    }

    // Scroll only when the index lies just outside the visible range.
    private fun shouldScroll(arrayIndex: Int, firstVisibleItem: Int, lastVisibleItem: Int): Boolean {
        // With items 4..9 visible, index 3 or 10 scrolls, while 2 or 11 does not.
        return ((firstVisibleItem - 1) == arrayIndex) ||
                (lastVisibleItem + 1) == arrayIndex
    }

    /**
     * An index just before the first visible item targets four items before the first visible one,
     * clamped at 0: first 10, index 9 gives 6. An index past the last visible item adds 2, so last
     * 7, index 8 gives 10. Any other index is returned unchanged.
     */
    private fun calcScrollToPositionForIndex(arrayIndex: Int, firstVisibleItem: Int, lastVisibleItem: Int): Int {
        var scrollToPosition = arrayIndex
        if (scrollToPosition == (firstVisibleItem - 1)) {
            scrollToPosition = Math.max(firstVisibleItem - 4, 0)
        } else if (scrollToPosition > lastVisibleItem) {
            scrollToPosition += 2
        }
        return scrollToPosition
    }

    private var pagingScroller: PagingScroller? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // In a layout editor preview the setup is skipped, leaving the lateinit fields unset.
        if (isInEditMode) return
        recyclerView.setHasFixedSize(true)
        layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
        recyclerView.setLayoutManager(layoutManager)
        pagingScroller = PagingScroller(recyclerView)
        val inset = resources.getDimension(R.dimen.track_view_item_inset).toInt()
        val displayMetrics: DisplayMetrics = context.getResources().getDisplayMetrics()
        // Screen width minus four insets, halved; with a width of 1080 and an inset of 20 this
        // gives (1080 - 80) / 2 = 500, used as both width and height.
        val itemWidth = (displayMetrics.widthPixels - (inset * 4)) / 2
        Timber.d("item width: $itemWidth")
        // Passing this view as the data source lets the adapter read through to whatever bindTo
        // installs later.
        trackQueueAdapter = TrackQueueAdapter(itemWidth, this, adapterTrackClickListener)
        recyclerView.addItemDecoration(InsetDecoration(inset))
        recyclerView.setAdapter(trackQueueAdapter)
    }

    override fun get(pos: Int) = dataSource[pos]
    override fun getOrNull(pos: Int) = dataSource.getOrNull(pos)
    override fun toList() = dataSource.toList()
    override val size get() = dataSource.size

    fun bindTo(dataSource: DataSource<TrackData>) {
        this.dataSource = dataSource
        // The whole source is swapped, so every row is refreshed.
        trackQueueAdapter.notifyDataSetChanged()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    var trackClickListener: (action: TrackView.Action, position: Int) -> Unit = { _, _ ->
        Timber.d("No trackClickListener set")
    }

    /**
     * The adapter holds only this wrapper, which looks up trackClickListener on each call, so
     * reassigning the listener later still takes effect.
     */
    private val adapterTrackClickListener = { action: TrackView.Action, position: Int ->
        trackClickListener(action, position)
    }
}
