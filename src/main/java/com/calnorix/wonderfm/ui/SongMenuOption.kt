/*
 * Enumerates song menu actions: sharing, recommendations, starring and opening in external apps.
 */
package com.calnorix.wonderfm.ui

enum class SongMenuOption {
    SHARE_FACEBOOK,
    SHARE_FACEBOOK_MESSENGER,
    SHARE_TWITTER,
    SHARE_OTHER,
    MORE_LIKE_THIS,
    STAR_TRACK,
    OPEN_IN_SPOTIFY,
    OPEN_ON_SOUNDCLOUD
}
