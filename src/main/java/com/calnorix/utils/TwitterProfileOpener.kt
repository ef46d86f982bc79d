package com.calnorix.utils

import android.content.Context

import rx.functions.Action1

/**
 * Opens a Twitter profile by its handle (without the @) in the Twitter app, or on the site when
 * the app is missing.
 */
class TwitterProfileOpener(private val context: Context) : Action1<String> {
    override fun call(handle: String) {
        context.viewInAppOrOnSite("twitter://user?screen_name=$handle", "https://twitter.com/$handle")
    }
}
