package com.calnorix.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import rx.functions.Action1

import timber.log.Timber

/**
 * Opens a Twitter profile by its handle (without the @) in the Twitter app, or on the site when
 * the app is missing.
 */
class TwitterProfileOpener(private val context: Context) : Action1<String> {
    override fun call(handle: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        try {
            intent.data = Uri.parse("twitter://user?screen_name=$handle")
            context.startActivity(intent)
        } catch (tryAgain: Exception) {
            try {
                intent.data = Uri.parse("https://twitter.com/$handle")
                context.startActivity(intent)
            } catch (e: Exception) {
                Timber.e(e, "No application to open url: ${intent.data}: \n${e.message}")
            }
        }
    }
}
