/*
 * Shares a song straight to one chosen app. Each generated intent is pinned to that app's package,
 * adjusted for the app and started as a side effect inside map, which emits Unit per intent. If
 * starting throws, playStoreOpener is called with the package name. App values outside the handled
 * entries become an error on the stream.
 */
package com.calnorix.wonderfm.ui.dialogs

import android.content.Context
import android.content.Intent
import com.calnorix.infrastructure.App
import com.calnorix.utils.PlayStoreOpener
import com.calnorix.wonderfm.data.AppSong
import com.calnorix.wonderfm.domain.SongWithApp
import rx.Observable
import rx.exceptions.Exceptions
import rx.functions.Func1
import timber.log.Timber

class AppShareSongObservable(val context: Context,
                             private val intentGenerator: Func1<AppSong, Observable<Intent>>)
: Func1<SongWithApp, Observable<Unit>> {
	companion object {
		const val EXTRA_TEXT_TWITTER = "com.calnorix.EXTRA_TEXT_TWITTER"
	}

	val playStoreOpener = PlayStoreOpener(context)

	override fun call(songWithApp: SongWithApp): Observable<Unit> {
		val song = songWithApp.song
		val app = songWithApp.app

		return intentGenerator.call(song).map { intent ->
			Timber.v("sharing intent $intent to app ${app.packageName}")
			intent.`package` = app.packageName
			// Only the handled entries set specialScenario. FACEBOOK and FACEBOOK_MESSENGER send
			// plain text with the stream extra removed. TWITTER copies the EXTRA_TEXT_TWITTER
			// string into EXTRA_TEXT, which becomes null if that extra is absent.
			val specialScenario = when (app) {
				App.FACEBOOK, App.FACEBOOK_MESSENGER -> {
					intent.setType("text/plain")
					intent.removeExtra(Intent.EXTRA_STREAM)
					true
				}
				App.TWITTER -> {
					intent.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(EXTRA_TEXT_TWITTER))
					true
				}
				else -> false
			}

			if (specialScenario) {
				try {
					context.startActivity(intent)
				} catch (e: Exception) {
					playStoreOpener.perform(app.packageName)
				}
			} else {
				// Exceptions.propagate throws this IllegalArgumentException, so map fails and
				// subscribers get onError instead of Unit.
				Exceptions.propagate(IllegalArgumentException("Invalid App $app"))
			}

			Unit
		}
	}

}
