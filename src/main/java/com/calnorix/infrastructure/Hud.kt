package com.calnorix.infrastructure

/**
 * An overlay shown over a screen while it waits.
 */
interface Hud {
    fun show()

    fun hide(animated: Boolean)
}
