package com.calnorix.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.calnorix.infrastructure.ExternalAction

import timber.log.Timber

/**
 * Opens an app's page in the Play Store app, or on the Play Store site when that app is missing.
 */
class PlayStoreOpener(private val context: Context) : ExternalAction<String> {
    override fun perform(vararg args: String) {
        // The first argument is the package name. The cast fails when none is given.
        open(args.firstOrNull() as String)
    }

    fun open(packageName: String) {
        context.viewInAppOrOnSite("market://details?id=$packageName",
                "https://play.google.com/store/apps/details?id=$packageName")
    }
}

/**
 * Views [appUri] in the app that handles it, or [siteUri] when none does; logs when neither opens.
 */
internal fun Context.viewInAppOrOnSite(appUri: String, siteUri: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    try {
        intent.data = Uri.parse(appUri)
        startActivity(intent)
    } catch (tryAgain: Exception) {
        try {
            intent.data = Uri.parse(siteUri)
            startActivity(intent)
        } catch (e: Exception) {
            Timber.e(e, "No application to open url: ${intent.data}: \n${e.message}")
        }
    }
}
