/*
 * Song model whose track id, title and artist name feed label and packProps.
 */
package com.calnorix.wonderfm.data

data class AppSong(
        val id: String,
        val title: String,
        val artist: AppArtist,
        val track: AppTrack
)
