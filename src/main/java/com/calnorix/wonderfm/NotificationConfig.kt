/*
 * Bundles what the playback service draws on: the activity intent for its media session, icons for
 * the notification actions, placeholder cover art, the small icon and the accent color.
 */
package com.calnorix.wonderfm

import android.content.Intent
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes

class NotificationConfig(val activityIntent: Intent,
                         @DrawableRes val backIconRes: Int,
                         @DrawableRes val nextIconRes: Int,
                         @DrawableRes val playIconRes: Int,
                         @DrawableRes val pauseIconRes: Int,
                         @DrawableRes val placeholderRes: Int,
                         @DrawableRes val smallIconRes: Int,
                         @ColorInt val notificationColor: Int)
