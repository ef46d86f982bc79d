/*
 * Shows a Snackbar anchored on the receiver view, with the FeedbackEvent's length mapped to a
 * Snackbar duration and its type to a background colour.
 */
package com.calnorix.wonderfm.ui.components

import android.support.annotation.ColorRes
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.view.View
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.domain.FeedbackEvent

fun View.showSnack(event: FeedbackEvent) {
	val duration = when (event.length) {
		FeedbackEvent.Length.SHORT -> Snackbar.LENGTH_SHORT
		FeedbackEvent.Length.LONG -> Snackbar.LENGTH_LONG
		FeedbackEvent.Length.INDEFINITE -> Snackbar.LENGTH_INDEFINITE
	}
	val snacc = Snackbar.make(this, event.msg, duration)
	val action = event.action
	// The action button is added only when the label is non-empty and a callback exists; if either
	// is missing, the snackbar has no action.
	if (event.actionName.isNotEmpty() && action != null) {
		snacc.setAction(event.actionName) { action() }
	}
	@ColorRes val colorId = when (event.type) {
		FeedbackEvent.Type.NEUTRAL -> R.color.md_grey_500
		FeedbackEvent.Type.SUCCESS -> R.color.md_green_500
		FeedbackEvent.Type.WARNING -> R.color.md_orange_500
		FeedbackEvent.Type.ERROR -> R.color.md_red_500
	}
	// Tints the snackbar's own view using the colour resource resolved through the receiver's
	// context.
	snacc.view.setBackgroundColor(ContextCompat.getColor(context, colorId))

	snacc.show()
}
