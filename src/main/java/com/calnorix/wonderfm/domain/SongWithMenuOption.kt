/*
 * Pairs a ViewSong with a SongMenuOption; equality, hashing and copy cover both fields.
 */
package com.calnorix.wonderfm.domain

import com.calnorix.wonderfm.ui.SongMenuOption
import com.calnorix.wonderfm.ui.ViewSong

data class SongWithMenuOption(
	val song: ViewSong,
	val menuOption: SongMenuOption
)
