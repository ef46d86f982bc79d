/*
 * Holds a track's id, title, URL and duration as the Track type.
 */
package com.calnorix.wonderfm.data

import com.calnorix.boxset.Track

/**
 * Data class equality compares all four fields, not only the id.
 */
data class AppTrack(
    override val id: String,
    val title: String,
    val url: String,
    val duration: Int
) : Track
