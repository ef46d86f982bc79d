/*
 * Shares the first argument as plain text through a send intent, logging the text first, and
 * logging rather than throwing when no app accepts it.
 */
package com.calnorix.utils

import android.content.Context
import android.content.Intent

import com.calnorix.infrastructure.ExternalAction

import timber.log.Timber

/**
 * Opens the native share picker with the given message.
 */
class ShareAction(private val context: Context) : ExternalAction<String> {

    /**
     * With no arguments, firstOrNull gives null and the cast to String throws.
     */
    override fun perform(vararg args: String) = openSharePicker(msg = args.firstOrNull() as String)

    fun openSharePicker(msg: String) {
        Timber.d(msg)
        val intent: Intent = Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, msg)
                .setType("text/plain")
        try {
            context.startActivity(intent)
        } catch(e: Exception) {
            // The launch failure is wrapped in IllegalStateException before logging.
            Timber.e(IllegalStateException(e), e.message)
        }
    }
}
