package com.calnorix.boxset.helpers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.support.v7.app.NotificationCompat
import android.view.KeyEvent

import com.calnorix.wonderfm.PlaybackService

object MediaStyleHelper {

    /**
     * A notification builder filled from the session: title, artist and art of its metadata, its
     * activity as the content intent, and a stop when the notification is dismissed. Null while
     * the session has no metadata.
     */
    fun from(context: Context, session: MediaSessionCompat): NotificationCompat.Builder? {
        val controller = session.controller
        val description = controller.metadata?.description ?: return null
        return NotificationCompat.Builder(context).apply {
            setContentTitle(description.title)
            setContentText(description.subtitle)
            setSubText(description.description)
            setLargeIcon(description.iconBitmap)
            setContentIntent(controller.sessionActivity)
            setDeleteIntent(getActionIntent(context, KeyEvent.KEYCODE_MEDIA_STOP))
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }
    }

    /**
     * A media-button intent for [keyCode] sent to PlaybackService, which hands it to its session.
     * The key code is the request code, so each key gets its own PendingIntent.
     */
    fun getActionIntent(context: Context, keyCode: Int): PendingIntent {
        val intent = PlaybackService.intent(context)
            .setAction(Intent.ACTION_MEDIA_BUTTON)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        return PendingIntent.getService(context, keyCode, intent, 0)
    }
}
