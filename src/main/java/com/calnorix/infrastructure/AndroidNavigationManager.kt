package com.calnorix.infrastructure

import android.app.Activity

/**
 * Navigates from the given activity. Up finishes it, so the screen that opened it shows again.
 */
class AndroidNavigationManager(private val activity: Activity) : NavigationManager {
    override fun up() {
        activity.finish()
    }
}
