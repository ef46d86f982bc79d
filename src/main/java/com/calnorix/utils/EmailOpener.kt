/*
 * Opens an email client through a send intent, with recipient, subject and body taken by position
 * from perform's arguments.
 */
package com.calnorix.utils

import android.content.Context
import android.content.Intent

import com.calnorix.infrastructure.ExternalAction

import timber.log.Timber

class EmailOpener(private val context: Context) : ExternalAction<String> {
    override fun perform(vararg args: String) {
        // Missing arguments become empty strings, so zero to three values are accepted, and any
        // beyond the third are ignored.
        open(args.getOrNull(0) ?: "",
                args.getOrNull(1) ?: "",
                args.getOrNull(2) ?: "")
    }

    /** Opens an email client with the given parameters. */
    fun open(to: String, subject: String, msg: String) {
        val intent: Intent = Intent(Intent.ACTION_SEND).apply {
            // The rfc822 type asks for apps that handle email messages.
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, msg)
        }

        // If no activity accepts the intent, the failure is only logged, so callers see no
        // exception.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Timber.e(e, "No application to send emails, ${e.message}")
        }

    }
}
