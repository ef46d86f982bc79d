/*
 * Opens a SoundCloud profile page whose path is the first argument, and logs any failure to start
 * the activity.
 */
package com.calnorix.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.calnorix.infrastructure.ExternalAction

import timber.log.Timber

class SoundCloudProfileOpener(private val context: Context) : ExternalAction<String> {
    override fun perform(vararg args: String) {
        // Throws when perform gets no arguments, because the null from firstOrNull cannot be cast
        // to String.
        open(args.firstOrNull() as String)
    }

    private fun open(profileName: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://soundcloud.com/$profileName")))
        } catch(e: Exception) {
            Timber.e(e, e.message)
        }
    }

}
