/*
 * Tries a Twitter composer URI carrying the first argument as its message, then the Twitter
 * website, and logs only the first failure if both fail.
 */
package com.calnorix.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.calnorix.infrastructure.ExternalAction

import timber.log.Timber

class TweetOpener(private val context: Context): ExternalAction<String> {
    override fun perform(vararg args: String) {
        // No argument means an empty message.
        open(args.firstOrNull() ?: "")
    }

    fun open(msg: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        try {
            intent.data = Uri.parse("twitter://post?message=$msg")
            context.startActivity(intent)
        } catch (tryAgain: Exception) {
            try {
                // The same intent is reused with only its data replaced, so the fallback carries
                // no message.
                intent.data = Uri.parse("https://twitter.com/")
                context.startActivity(intent)
            } catch (e: Exception) {
                Timber.e(tryAgain, "No application to hopen url: ${intent.data}: \n${tryAgain.message}")
            }
        }
    }
}
