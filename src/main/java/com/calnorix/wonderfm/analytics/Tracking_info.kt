/*
 * Defines the analytics vocabulary: string constants for event categories, property keys and
 * action names, plus helpers that turn a song into event data. label builds one colon-joined
 * string from a song, while packProps builds a property map keyed by the PROP_ constants.
 * packProps has one overload for AppSong and one for ViewSong, and both fill the same three keys,
 * so events from either type share one property layout. The map is returned mutable so callers can
 * add further entries before sending it.
 */
package com.calnorix.wonderfm.analytics

import com.calnorix.wonderfm.data.AppSong
import com.calnorix.wonderfm.ui.ViewSong

val CATEGORY_APP = "App"

val CATEGORY_TRACK = "Track"

val PROP_CATEGORY = "category"

val PROP_ARTIST_NAME = "Artist name"

val PROP_TRACK_TITLE = "Track title"

val PROP_TRACK_ID = "Track id"

val ACTION_GOTO_MENU_CHART = "GoTo.Menu.Chart"

val ACTION_GOTO_MENU_STARRED = "GoTo.Menu.Starred"

val ACTION_GOTO_MENU_SETTINGS = "GoTo.Menu.Settings"

val ACTION_STAR_HEADER = "Star.Header"

val ACTION_STAR_DROPDOWN = "Star.Dropdown"

val ACTION_STAR_TRACK = "Star.Track"

val ACTION_UNSTAR_DROPDOWN = "Unstar.Dropdown"

val ACTION_SCRUB = "Scrub"

val ACTION_SKIP_HEADER = "Skip.Header"

val ACTION_PLAY_HEADER = "Play.Header"

val ACTION_PAUSE_HEADER = "Pause.Header"

val ACTION_TRACK_CLICK_TRACK = "TrackClick.Track"

const val ACTION_PLAY_INITIAL_HEADER = "Play.Initial.Header"

val ACTION_MORE_TRACK = "More.Track"

val ACTION_SHARE_TRACK = "Share.Track"

val ACTION_TOGGLE_MENU = "ToggleMenu"

val ACTION_TRACK_SERVICE_BEGIN = "Track.Service.Begin"

val ACTION_TRACK_SERVICE_ENDED = "Track.Service.Ended"

val ACTION_TRACK_SERVICE_ERROR = "Track.Service.Error"

val ACTION_SETTINGS_REVIEW = "Settings.Review"

val ACTION_SETTINGS_SEND_FEEDBACK = "Settings.SendFeedback"

val ACTION_SETTINGS_SEND_FEEDBACK_OPEN_MAIL = "Settings.SendFeedback.OpenMail"

val ACTION_SETTINGS_SEND_FEEDBACK_TWEET = "Settings.SendFeedback.Tweet"

val ACTION_SETTINGS_SEND_FEEDBACK_COPY_EMAIL = "Settings.SendFeedback.CopyEmail"

val ACTION_SETTINGS_TELL_YOUR_FRIENDS = "Settings.TellYourFriends"

val ACTION_SETTINGS_FOLLOW_TWITTER = "Settings.Follow.Twitter"

val ACTION_SETTINGS_FOLLOW_SOUNDCLOUD = "Settings.Follow.Soundcloud"

/**
 * Takes the id from the song's track, not from the song itself; for track id "42", title "Intro"
 * and artist "Band" the result is "42:Intro:Band".
 */
fun label(song: AppSong): String {
    return song.track.id + ":" + song.title + ":" + song.artist.name
}

/**
 * The category is always present; with a null song the map holds only that one entry, otherwise it
 * holds four.
 */
fun packProps(category: String, song: AppSong? = null): MutableMap<String, String> {
    val props: MutableMap<String, String> = mutableMapOf(PROP_CATEGORY to category)

    if (song != null) {
        props[PROP_ARTIST_NAME] = song.artist.name
        props[PROP_TRACK_TITLE] = song.title
        props[PROP_TRACK_ID] = song.track.id
    }

    return props
}

/**
 * Mirrors the AppSong overload but reads ViewSong's own flat fields artistName and id.
 */
fun packProps(category: String, song: ViewSong? = null): MutableMap<String, String> {
    val props: MutableMap<String, String> = mutableMapOf(PROP_CATEGORY to category)

    if (song != null) {
        props[PROP_ARTIST_NAME] = song.artistName
        props[PROP_TRACK_TITLE] = song.title
        props[PROP_TRACK_ID] = song.id
    }

    return props
}
