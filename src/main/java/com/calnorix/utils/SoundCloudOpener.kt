/*
 * Rx action that opens the given URL with any app that views it; exceptions from startActivity
 * reach the caller.
 */
package com.calnorix.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import rx.functions.Action1

class SoundCloudOpener(private val context: Context) : Action1<String> {
    override fun call(soundCloudUrl: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(soundCloudUrl)))
    }
}
