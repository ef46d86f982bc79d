/*
 * Shares a song through a bottom-sheet picker. Each generated intent opens a cancelable sheet
 * listing matching apps, and map emits Unit as soon as the sheet is shown, not when a choice is
 * made. Tapping an entry builds an intent for that app, adjusts it by package, starts it and
 * dismisses the sheet.
 */
package com.calnorix.wonderfm.ui.dialogs

import android.content.Context
import android.content.Intent
import android.support.design.widget.BottomSheetDialog
import com.flipboard.bottomsheet.commons.IntentPickerSheetView
import com.calnorix.infrastructure.rx.ObservableAction
import com.calnorix.wonderfm.data.AppSong
import rx.Observable
import rx.functions.Func1

class AppSpecificShareSongObservable(val context: Context, private val intentGenerator: ObservableAction<AppSong, Intent>)
: Func1<AppSong, Observable<Unit>> {
	companion object {
		const val EXTRA_TEXT_TWITTER = "com.calnorix.EXTRA_TEXT_TWITTER"
	}

	override fun call(song: AppSong): Observable<Unit> {
		return intentGenerator(song).map { intent ->
			val dialog = BottomSheetDialog(context)
			dialog.setCancelable(true)
			dialog.setContentView(IntentPickerSheetView(context, intent, "Share with...") { intentInfo ->
				val clickIntent = intentInfo.createIntent(intent)
				val packageName = intentInfo.componentName.packageName

				// The first two package names lose the stream extra. The third gets the
				// EXTRA_TEXT_TWITTER string copied into EXTRA_TEXT, which is null if absent. Any
				// other package starts unchanged.
				if (packageName == "com.facebook.katana" || packageName == "com.facebook.orca") {
					clickIntent.removeExtra(Intent.EXTRA_STREAM)
				} else if (packageName == "com.twitter.android") {
					clickIntent.putExtra(Intent.EXTRA_TEXT, clickIntent.getStringExtra(EXTRA_TEXT_TWITTER))
				}

				context.startActivity(clickIntent)
				dialog.dismiss()
			})
			dialog.show()

			Unit
		}
	}

}
