/*
 * Holds one SoundCloud track's metadata as an immutable value that points to its SoundCloudUser.
 * Only user has to be supplied, so a track can be built from partial data.
 */
package com.calnorix.boxset.soundcloud

/**
 * As a data class, equality, hashCode and copy use every property listed. Missing kind becomes an
 * empty string, missing id becomes 0, and every other optional property stays null.
 */
data class SoundCloudTrack(
        val kind: String = "",
        val id: Long = 0,
        val user: SoundCloudUser,
        val created_at: String? = null,
        val user_id: Long? = null,
        val duration: Long? = null,
        val original_content_size: Long? = null,
        val sharing: String? = null,
        val tag_list: String? = null,
        val streamable: Boolean? =null,
        val downloadable : Boolean? = null,
        val purchase_url : String? = null,
        val purchase_title: String? = null,
        val genre: String? = null,
        val title : String? = null,
        val description: String? = null,
        val original_format: String? = null,
        val license: String? = null,
        val uri: String? = null,
        val permalink_url: String? = null,
        val artwork_url: String? = null,
        val waveform_url: String? = null,
        val stream_url: String? = null,
        val playback_count: Long? = null,
        val favoritings_count : Long? = null,
        val attachments_uri: String? = null,
        val policy: String? = null
)
