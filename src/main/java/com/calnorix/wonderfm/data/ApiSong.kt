/*
 * Groups a song's id and title with its artist and track records.
 */
package com.calnorix.wonderfm.data

data class ApiSong(
        val song_id: String,
        val title: String,
        val artist: ApiArtist,
        val track: ApiTrack)
