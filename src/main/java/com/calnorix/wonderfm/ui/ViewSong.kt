/*
 * Holds one song's display fields as an immutable value; equality compares all six.
 */
package com.calnorix.wonderfm.ui

data class ViewSong(
    val id: String,
    val title: String,
    val artistName: String,
    val artistImageUrl: String,
    val favorite: Boolean,
    val duration: Int)
