/*
 * A named, ordered list of AppSongs; NONE is the empty placeholder.
 */
package com.calnorix.wonderfm.domain

import com.calnorix.wonderfm.data.AppSong

data class Playlist(val name: String, val songs: List<AppSong>) {
    companion object {
        val NONE = Playlist("", listOf())
    }
}
