/*
 * Turns Android audio focus into a stream of SystemMediaInterface.AudioFocus values. Focus results
 * feed one BehaviorSubject, so subscribers get the latest value at once and then each change.
 * These results come from the return codes of requestAudioFocus and abandonAudioFocus, from
 * AudioManager callbacks to onAudioFocusChange and from ACTION_AUDIO_BECOMING_NOISY broadcasts.
 * requestFocus registers the noisy receiver and releaseFocus unregisters it, and noisyRegistered
 * carries that state between the two calls.
 */
package com.calnorix.boxset.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

import com.calnorix.boxset.SystemMediaInterface

import rx.subjects.BehaviorSubject
import rx.Observable

class AndroidSystemMediaInterface(val context: Context) : AudioManager.OnAudioFocusChangeListener, SystemMediaInterface {

    /**
     * Seeded with UNKNOWN, so a subscriber that arrives before any request or callback still gets
     * a value at once.
     */
    private val focusChangeSub = BehaviorSubject.create<SystemMediaInterface.AudioFocus>(SystemMediaInterface.AudioFocus.UNKNOWN)

    val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // audio becoming noisy is reported as a transient loss of focus
            focusChangeSub.onNext(SystemMediaInterface.AudioFocus.LOSS_TRANSIENT)
        }
    }
    private val noisyFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    /**
     * Tracks whether noisyReceiver is currently registered with context, so repeated requestFocus
     * calls register it only once.
     */
    private var noisyRegistered = false


    override fun onAudioFocusChange(focusChange: Int) {
        timber.log.Timber.d(".")
        // Only the four platform codes below are mapped; any other code, such as
        // AUDIOFOCUS_GAIN_TRANSIENT, is reported as UNKNOWN.
        val focus = when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> SystemMediaInterface.AudioFocus.GAIN
            AudioManager.AUDIOFOCUS_LOSS -> SystemMediaInterface.AudioFocus.LOSS
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> SystemMediaInterface.AudioFocus.LOSS_TRANSIENT
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> SystemMediaInterface.AudioFocus.LOSS_TRANSIENT_CAN_DUCK
            else -> SystemMediaInterface.AudioFocus.UNKNOWN
        }

        focusChangeSub.onNext(focus)
    }

    override val focusObservable: Observable<SystemMediaInterface.AudioFocus>
        get() = focusChangeSub


    override fun requestFocus(): Observable<SystemMediaInterface.AudioFocus> {
        // Registered before the request, so it stays registered even when focus is denied. It is
        // registered once however often focus is requested, and one releaseFocus unregisters it.
        if (!noisyRegistered) context.registerReceiver(noisyReceiver, noisyFilter)
        noisyRegistered = true
        // Passing this as the listener is what routes later focus changes through
        // onAudioFocusChange into the same subject.
        val focus = when (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> SystemMediaInterface.AudioFocus.GAIN
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> SystemMediaInterface.AudioFocus.REQUEST_DENIED
            else -> SystemMediaInterface.AudioFocus.UNKNOWN
        }
        focusChangeSub.onNext(focus)
        // This is the same subject that focusObservable exposes, so a new subscriber first
        // receives the value emitted just above.
        return focusChangeSub
    }

    override fun releaseFocus() {
        timber.log.Timber.d(".")
        // Unregistering a receiver that is not registered throws.
        if (noisyRegistered) context.unregisterReceiver(noisyReceiver)
        noisyRegistered = false
        // Only a granted abandon is reported as LOSS; a failed or unexpected result emits UNKNOWN,
        // which replaces the last focus value for subscribers.
        val focus = when (audioManager.abandonAudioFocus(this)) {
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> SystemMediaInterface.AudioFocus.LOSS
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> SystemMediaInterface.AudioFocus.UNKNOWN
            else -> SystemMediaInterface.AudioFocus.UNKNOWN
        }
        focusChangeSub.onNext(focus)
    }
}
