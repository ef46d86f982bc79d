/*
 * Wraps a dialog fragment as an Rx observable: each subscription creates and shows a
 * NearbyFragment for the username, the fragment's callback emits its result and completes the
 * stream, and unsubscribing dismisses the dialog if it is still on screen.
 */
package com.calnorix.wonderfm.ui.nearby

import android.support.v7.app.AppCompatActivity

import com.calnorix.wonderfm.ui.NearbyAction
import com.calnorix.wonderfm.ui.NearbyResult

class NearbyActionImpl(private val activity: AppCompatActivity) : NearbyAction {

    override fun call(username: String): rx.Observable<NearbyResult> {
        return rx.Observable.fromAsync({ emitter ->
            val fragment = NearbyFragment.create(username)
            // The callback is set before the fragment is shown, so a result delivered by the
            // dialog always finds the emitter.
            fragment.setCallback {
                emitter.onNext(it)
                emitter.onCompleted()
            }
            fragment.show(activity.supportFragmentManager, fragment.javaClass.simpleName)
            // Dismiss the dialog if it is still showing when the subscription is cancelled
            emitter.setCancellation {
                val dialog = fragment.dialog
                if (dialog != null && dialog.isShowing) {
                    fragment.dismiss()
                }
            }
        }, rx.AsyncEmitter.BackpressureMode.BUFFER)
    }
}
