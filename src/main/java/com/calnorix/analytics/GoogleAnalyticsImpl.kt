/*
 * Sends events and screen views to a Google Analytics Tracker. event builds a hit whose category
 * comes from props, whose action is the event name and whose label joins three track properties.
 * screen either names the screen and sends a screen view, or clears the name when given an empty
 * string.
 */
package com.calnorix.analytics

import com.google.android.gms.analytics.HitBuilders.EventBuilder
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder
import com.google.android.gms.analytics.Tracker
import com.calnorix.infrastructure.analytics.Analytics
import com.calnorix.wonderfm.analytics.PROP_ARTIST_NAME
import com.calnorix.wonderfm.analytics.PROP_CATEGORY
import com.calnorix.wonderfm.analytics.PROP_TRACK_ID
import com.calnorix.wonderfm.analytics.PROP_TRACK_TITLE

import timber.log.Timber

class GoogleAnalyticsImpl(private val tracker: Tracker) : Analytics {

    private fun label(props: Map<String, String>): String {
        // A missing key renders as "null" in the template, so id 7, title "Song" and no artist
        // give "7:Song:null".
        return "${props[PROP_TRACK_ID]}:" +
                "${props[PROP_TRACK_TITLE]}:" +
                "${props[PROP_ARTIST_NAME]}"
    }

    override fun event(event: String, props: Map<String, String>) {
        val map = EventBuilder().run {
            // With no PROP_CATEGORY entry, null is passed as the category.
            setCategory(props[PROP_CATEGORY])
            setAction(event)
            setLabel(label(props))
            build()
        }
        Timber.d("$map")
        tracker.send(map)
    }

    override fun screen(name: String) {
        // The name is set on the tracker before sending, so the screen view hit carries it.
        if (name.isNotEmpty()) {
            Timber.d("settings screen")
            tracker.setScreenName(name)
            tracker.send(ScreenViewBuilder().build())
        } else {
            Timber.d("clearing screen")
            // An empty name clears the screen: null goes to tracker.setScreenName.
            tracker.setScreenName(null)
        }
    }

}
