package com.calnorix.wonderfm.utils

import android.content.Intent

import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenter

/**
 * An app link `<app_url>/<trackId>` gives the track to open; any other intent gives null.
 */
fun extractDataFromIntent(intent: Intent?): TrackQueuePlayerPresenter.Data? {
    if (intent?.action != Intent.ACTION_VIEW) return null
    val trackId = intent.data?.lastPathSegment ?: return null
    return TrackQueuePlayerPresenter.Data(trackId)
}
