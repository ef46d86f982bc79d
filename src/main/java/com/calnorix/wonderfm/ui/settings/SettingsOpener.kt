/*
 * Opens the settings screen; perform ignores its arguments and starts SettingsActivity from the
 * stored context.
 */
package com.calnorix.wonderfm.ui.settings

import android.content.Context
import android.content.Intent

import com.calnorix.infrastructure.ExternalAction

class SettingsOpener(val context: Context) : ExternalAction<Any> {

    override fun perform(vararg args: Any) {
        val intent = Intent(context, SettingsActivity::class.java)
        context.startActivity(intent)
    }
}
