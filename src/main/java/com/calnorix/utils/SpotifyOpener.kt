/*
 * Runs a search in the Spotify app through a spotify:search URI, and falls back to the injected
 * Play Store opener with the Spotify package when launching fails.
 */
package com.calnorix.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.calnorix.infrastructure.ExternalAction

import timber.log.Timber

class SpotifyOpener(private val context: Context, private val playStoreOpener: PlayStoreOpener) : ExternalAction<String> {

    override fun perform(vararg args: String) {
        // An empty argument list is rejected with IllegalArgumentException before any intent is
        // built.
        if (args.isEmpty()) throw IllegalArgumentException("searchTerm:String required")
        val searchTerm = args.firstOrNull() ?: throw IllegalArgumentException("first argument must be a string")
        search(searchTerm)
    }

    fun search(searchTerm: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("spotify:search:$searchTerm"))
        Timber.d("spotify search uri: ${intent.data.encodedQuery}")
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // Any exception from startActivity leads to the store listing rather than a log entry.
            playStoreOpener.perform("com.spotify.music")
        }
    }
}
