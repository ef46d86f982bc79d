/*
 * Holds one SoundCloud user's profile; as a data class, its equality, hashing and copy cover every
 * listed field.
 */
package com.calnorix.boxset.soundcloud

/**
 * Only id, username and uri must be supplied; every other field falls back to an empty string,
 * false or zero.
 */
data class SoundCloudUser(
    val id: Long,
    val username: String,
    val uri: String,
    val permalink: String = "",
    val permalinkUrl: String = "",
    val avatarUrl: String = "",
    val country: String = "",
    val fullName: String = "",
    val city: String = "",
    val description: String = "",
    val discogsName: String = "",
    val myspaceName: String = "",
    val website: String = "",
    val websiteTitle: String = "",
    val online: Boolean = false,
    val trackCount: Int = 0,
    val playlistCount: Int = 0,
    val followersCount: Int = 0,
    val followingsCount: Int = 0,
    val publicFavoritesCount: Int = 0,
    val plan: String = "",
    val privateTracksCount: Int = 0,
    val privatePlaylistsCount: Int = 0,
    val primaryEmailConfirmed: Boolean = false
)
