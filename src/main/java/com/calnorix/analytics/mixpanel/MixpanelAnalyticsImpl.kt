/*
 * Forwards analytics to Mixpanel through one MixpanelAPI reference. takeActivity points it at an
 * activity-bound instance, and releaseActivity flushes it and points it back at the context
 * instance. The constructor identifies the people profile and starts push handling only when
 * gcmProjectCode is given. event copies props into a JSONObject for track, and screen only acts on
 * an empty name, by flushing.
 */
package com.calnorix.analytics.mixpanel

import android.app.Activity
import android.content.Context

import com.calnorix.infrastructure.analytics.Analytics
import com.mixpanel.android.mpmetrics.MixpanelAPI

import timber.log.Timber

import org.json.JSONObject

/**
 * Holds the Mixpanel instance and swaps it between the given activity
 * and the application context.
 */
class MixpanelAnalyticsImpl(private val context: Context,
                            private val token: String,
                            val gcmProjectCode: String? = null) : Analytics {

    /**
     * This is a var because takeActivity and releaseActivity replace it. Until then it is built
     * from the constructor context.
     */
    private var mixpanel: MixpanelAPI = MixpanelAPI.getInstance(context, token)

    init {
        Timber.d("mixpanel distinct id == ${mixpanel.getDistinctId()}")

        mixpanel.getPeople().run {
            // When gcmProjectCode is null, neither identify nor push handling runs.
            if (gcmProjectCode != null) {
                Timber.d("initialising pushing handling for id: ${mixpanel.getDistinctId()}")
                // The profile is identified with this instance's own distinct id before push
                // handling starts.
                identify(mixpanel.getDistinctId())
                initPushHandling(gcmProjectCode)
            }
        }
    }

    fun takeActivity(activity: Activity) {
        mixpanel = MixpanelAPI.getInstance(activity, token)
    }

    fun releaseActivity() {
        // Calls flush() on the outgoing instance before swapping back. takeActivity swaps without this
        // call.
        mixpanel.flush()
        mixpanel = MixpanelAPI.getInstance(context, token)
    }

    override fun event(event: String, props: Map<String, String>) {
        Timber.d("event=$event, props=$props")
        val json = JSONObject()
        // Each entry becomes a string property. Empty props send an empty JSON object.
        for (e in props.entries) {
            json.put(e.key, e.value)
        }
        mixpanel.track(event, json)
    }

    override fun screen(name: String) {
        Timber.d("name=$name")
        // A non-empty name is only logged. An empty one flushes the queued events on the current
        // instance.
        if (name.isEmpty()) {
            Timber.d("flushing")
            mixpanel.flush()
        }
    }
}
