/*
 * Builds each login WebView, main page and popups alike, with scripts and script-opened windows
 * enabled and form or password saving off.
 */
@file:JvmName("SoundCloudLoginFragmentKt")

package com.calnorix.boxset.soundcloud

import android.content.Context
import android.webkit.WebView

internal fun createAuthWebView(context: Context) = WebView(context).apply {
    settings.javaScriptEnabled = true
    settings.javaScriptCanOpenWindowsAutomatically = true
    // Without multiple-window support, script-opened windows load in the same view and the chrome
    // client's onCreateWindow never runs.
    settings.setSupportMultipleWindows(true)
    settings.saveFormData = false
    settings.savePassword = false
}
