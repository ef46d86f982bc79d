/*
 * Bundles an AppSong and an App into one value, compared by both fields.
 */
package com.calnorix.wonderfm.domain

import com.calnorix.infrastructure.App
import com.calnorix.wonderfm.data.AppSong

data class SongWithApp(
    val song: AppSong,
    val app: App
)
