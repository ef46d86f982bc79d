package com.calnorix.infrastructure

/**
 * Moves between screens on a presenter's behalf.
 */
interface NavigationManager {
    /**
     * Leaves the current screen for the one it was opened from.
     */
    fun up()
}
