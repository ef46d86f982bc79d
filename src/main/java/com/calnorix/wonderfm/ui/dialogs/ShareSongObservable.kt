/*
 * Shares a song through the system chooser, starting one chooser per generated intent and emitting
 * Unit each time.
 */
package com.calnorix.wonderfm.ui.dialogs

import android.content.Context
import android.content.Intent
import com.calnorix.wonderfm.data.AppSong
import rx.Observable
import rx.functions.Func1
import timber.log.Timber

class ShareSongObservable(val context: Context,
                          private val intentGenerator: Func1<AppSong, Observable<Intent>>) : Func1<AppSong, Observable<Unit>> {
	override fun call(song: AppSong): Observable<Unit> {
		return intentGenerator.call(song).map {
			// Start failures are logged and not rethrown, so the stream still emits Unit.
			try {
				context.startActivity(Intent.createChooser(it, "Share with..."))
			} catch (e: Exception) {
				Timber.e(IllegalStateException(e), e.message)
			}

			Unit
		}
	}
}
