/*
 * Holds an artist record with snake_case fields; twitter is its only nullable field.
 */
package com.calnorix.wonderfm.data

data class ApiArtist(
        val artist_id: String,
        val name: String,
        val url: String,
        val photo_url: String,
        val created: String,
        val charts: Array<String>,
        val twitter: String?
)
