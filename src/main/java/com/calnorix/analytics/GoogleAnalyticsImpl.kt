package com.calnorix.analytics

import com.google.android.gms.analytics.i
import com.google.android.gms.analytics.l
import com.google.android.gms.analytics.o
import com.calnorix.infrastructure.analytics.Analytics
import com.calnorix.wonderfm.analytics.PROP_ARTIST_NAME
import com.calnorix.wonderfm.analytics.PROP_CATEGORY
import com.calnorix.wonderfm.analytics.PROP_TRACK_ID
import com.calnorix.wonderfm.analytics.PROP_TRACK_TITLE

import e.a.a_2

class GoogleAnalyticsImpl(private val tracker: o) : Analytics {

    private fun label(props: Map<String, String>): String {
        // A missing property is interpolated as "null": id 42, title "Song" and no artist give
        // "42:Song:null".
        return "${props[PROP_TRACK_ID]}:" +
                "${props[PROP_TRACK_TITLE]}:" +
                "${props[PROP_ARTIST_NAME]}"
    }

    override fun event(event: String, props: Map<String, String>) {
        val map = i().run {
            a(props[PROP_CATEGORY])
            b(event)
            c(label(props))
            a()
        }
        a_2.b("$map")
        tracker.a(map)
    }

    override fun screen(name: String) {
        if (name.isNotEmpty()) {
            a_2.b("settings screen")
            tracker.a(name)
            tracker.a(l().a())
        } else {
            a_2.b("clearing screen")
            // An empty name clears the screen, and the cast fixes which overload of tracker.a
            // receives null.
            tracker.a(null as String?)
        }
    }

}
