/*
 * Shows one track as a card with its position, title, artist, favourite and menu buttons, and an
 * image mask whose drawable follows the selected state. The text properties read back from their
 * views, while the flags keep their own fields. Taps on the card and on both buttons go to one
 * replaceable trackClickListener, tagged with an Action.
 */
package com.calnorix.wonderfm.ui.components

import android.content.Context
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import butterknife.bindView
import com.calnorix.wonderfm.R
import timber.log.Timber

class TrackView(context: Context, attrs: AttributeSet) : CardView(context, attrs) {

	private val positionTextView: TextView by bindView(R.id.track_position)
	private val trackTitleView: TextView by bindView(R.id.track_title)
	private val artistNameView: TextView by bindView(R.id.track_artist)
	private val favButton: ImageButton by bindView(R.id.track_fav)
	private val menuButton: ImageButton by bindView(R.id.track_menu)
	private val imageMask: View by bindView(R.id.image_mask)

	val photoView: ImageView by bindView(R.id.photo_css)

	enum class Action {
		SELECT, MENU, FAVORITE
	}

	/**
	 * Parses the shown text back to an Int, so "7" gives 7, and reading it before a number is set
	 * throws NumberFormatException.
	 */
	var position: Int
		get() = positionTextView.text.toString().toInt()
		set(position) {
			positionTextView.text = position.toString()
		}

	var trackTitle: String
		get() {
			return trackTitleView.text.toString()
		}
		set(title) {
			trackTitleView.text = title
		}

	var artistName: String
		get() {
			return artistNameView.text.toString()
		}
		set(value) {
			artistNameView.text = value
		}

	/**
	 * Like the two flags below, this hides with INVISIBLE rather than GONE, so the layout keeps
	 * its space. An invisible button takes no clicks, so once this is set, FAVORITE fires only
	 * while it is true.
	 */
	var isFav: Boolean = false
		set(value) {
			if (value) {
				favButton.visibility = View.VISIBLE
			} else {
				favButton.visibility = View.INVISIBLE
			}
			field = value
		}

	var showTrackInfo: Boolean = true
		set(value) {
			field = value
			val visibility = if (field) View.VISIBLE else View.INVISIBLE
			trackTitleView.visibility = visibility
			artistNameView.visibility = visibility
		}

	var showPosition: Boolean = true
		set(value) {
			field = value
			positionTextView.visibility = if (field) View.VISIBLE else View.INVISIBLE
		}

	/**
	 * The default just logs the action, so taps before a caller assigns a listener do nothing
	 * else.
	 */
	var trackClickListener: (Action) -> Unit = {
		Timber.d("Track click listener not set. Action: $it")
	}

	override fun setSelected(selected: Boolean) {
		super.setSelected(selected)
		imageMask.setBackgroundResource(if (selected) R.drawable.vert_image_mask_selected else R.drawable.vert_image_mask)
	}

	/**
	 * Listeners are attached here because bindView finds the children by id, which needs the
	 * inflated layout. Each one reads trackClickListener at tap time, so replacing it later needs
	 * no rewiring.
	 */
	override fun onFinishInflate() {
		super.onFinishInflate()

		setOnClickListener { trackClickListener(Action.SELECT) }
		favButton.setOnClickListener { trackClickListener(Action.FAVORITE) }
		menuButton.setOnClickListener { trackClickListener(Action.MENU) }
	}
}
