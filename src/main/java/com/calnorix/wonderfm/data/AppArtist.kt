/*
 * Artist model; generated equals and hashCode compare the charts Array by reference.
 */
package com.calnorix.wonderfm.data

data class AppArtist(
        val id: String,
        val name: String,
        val url: String,
        val photoUrl: String,
        val charts: Array<String>,
        val twitter: String?
)
