/*
 * Describes a track by id, title, url and an integer duration.
 */
package com.calnorix.wonderfm.data

data class ApiTrack(
        val track_id: String,
        val title: String,
        val url: String,
        val duration: Int)
