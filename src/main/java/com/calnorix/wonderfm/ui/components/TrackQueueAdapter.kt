/*
 * Adapts a DataSource of track data into square TrackView rows and keeps one selected index. It
 * forwards each click with the row's position. bindTo copies the track's fields into the view. It
 * starts a Glide image load only when the artist differs from the one that view last showed.
 * onViewRecycled clears both the photo and that remembered artist, so a reused view always reloads
 * its image.
 */
package com.calnorix.wonderfm.ui.components

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.calnorix.infrastructure.DataSource
import com.calnorix.wonderfm.R

import timber.log.Timber

class TrackQueueAdapter(val itemSize: Int,
                        val dataSource: DataSource<TrackQueueView.TrackData>,
                        val trackClickListener: (action: TrackView.Action, position: Int) -> Unit) : RecyclerView.Adapter<TrackQueueAdapter.ViewHolder>() {

    /**
     * -1 means no selection. The setter ignores the change while the list is empty or when the
     * index is at or past the size. Otherwise it redraws the old row and then the new one, so
     * moving from 1 to 3 rebinds rows 1 and 3.
     */
    var selected = -1
        set(newSelected) {
            if (itemCount == 0) {
                Timber.w("itemCount == 0")
                return
            }
            if (newSelected >= dataSource.size) {
                Timber.w("selected > trackQueue.size, selected=$newSelected, trackQueue.size=${dataSource.size}")
                return
            }
            Timber.d("deselecting pos ${field + 1}")
            notifyItemChanged(field)
            field = newSelected
            Timber.d("selecting pos ${field + 1}")
            notifyItemChanged(newSelected)
        }

    var showTrackNumbers = true

    override fun getItemCount() = dataSource.size

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        holder.bindTo(dataSource[pos], pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.track, parent, false)
        // Each row is itemSize pixels on both sides.
        view.layoutParams = FrameLayout.LayoutParams(itemSize, itemSize)
        return ViewHolder(view as TrackView)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        Glide.clear(holder.trackView.photoView)
        // The photo is gone, so the next bind loads one whatever the artist.
        holder.trackView.artistName = ""
    }

    inner class ViewHolder(val trackView: TrackView) : RecyclerView.ViewHolder(trackView) {
        init {
            // adapterPosition is read when the click happens, so the listener gets the row's
            // current position rather than the one it was bound at.
            trackView.trackClickListener = { action ->
                Timber.v("selected track: " + dataSource[adapterPosition].title + ", action: $action")
                trackClickListener(action, adapterPosition)
            }
        }

        fun bindTo(track: TrackQueueView.TrackData, pos: Int) {
            Timber.d("pos == ${pos + 1}, trackData.artistName == ${track.artistName}, trackView.artistName == ${trackView.artistName}")
            // This must be computed before artistName is overwritten below. When the names match,
            // the image load is skipped and the photo already shown stays.
            val newArtist = trackView.artistName != track.artistName
            with(trackView) {
                trackTitle = track.title
                artistName = track.artistName
                isFav = track.favorite
                // Positions shown to the user are one-based.
                position = pos + 1
                showPosition = showTrackNumbers
                isSelected = pos == selected
            }
            if (newArtist) {
                Timber.d("loading new image: ${track.artistImageUrl}")
                Glide.with(trackView.context)
                        .load(track.artistImageUrl)
                        .placeholder(R.drawable.ic_audiotrack_black_24px)
                        .into(trackView.photoView)
            }
        }
    }
}
