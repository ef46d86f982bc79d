package com.calnorix.boxset.tools

import com.calnorix.boxset.MediaPlayer
import com.calnorix.boxset.Player
import com.calnorix.boxset.SystemMediaInterface.AudioFocus

import rx.functions.Action1

import timber.log.Timber

/**
 * Subscribed to the focus stream; keeps the last focus in [current] and drives [player] by it.
 * A GAIN (also the answer to a focus request) plays at full volume, a loss pauses and a duck
 * lowers the volume.
 */
class AudioFocusManager(val player: Player) : Action1<AudioFocus> {

    var current: AudioFocus = AudioFocus.UNKNOWN
        private set

    override fun call(focus: AudioFocus) {
        Timber.d("focus: $focus, was: $current")
        current = focus
        when (focus) {
            AudioFocus.GAIN -> {
                player.setVolume(MediaPlayer.VOLUME_FULL)
                player.play()
            }
            AudioFocus.LOSS, AudioFocus.LOSS_TRANSIENT -> player.pause()
            AudioFocus.LOSS_TRANSIENT_CAN_DUCK -> player.setVolume(MediaPlayer.VOLUME_DUCK)
            AudioFocus.REQUEST_DENIED, AudioFocus.UNKNOWN -> Timber.d("nothing to do for $focus")
        }
    }
}
