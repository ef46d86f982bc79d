/*
 * Pairs a song with its loaded cover bitmap for the track-change stream.
 */
package com.calnorix.wonderfm

import android.graphics.Bitmap

import com.calnorix.wonderfm.data.AppSong

class SongAndCover(val song: AppSong, val cover: Bitmap)
