package com.calnorix.wonderfm.utils

import android.content.Intent

import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenter

/**
 * An app link `<app_url>/<trackId>` gives the track to open; any other intent gives null.
 */
fun extractDataFromIntent(intent: Intent?): TrackQueuePlayerPresenter.Data? {
    if (intent?.action != Intent.ACTION_VIEW) return null
    // The track id follows the app URL's one path segment ("/track"), as the manifest's filter gives it.
    val trackId = intent.data?.pathSegments?.getOrNull(1) ?: return null
    return TrackQueuePlayerPresenter.Data(trackId)
}
