package com.calnorix.analytics.mixpanel

import android.app.Activity
import android.content.Context

import com.calnorix.infrastructure.analytics.Analytics
import com.mixpanel.android.mpmetrics.w

import e.a.a_2

import org.json.JSONObject

/**
 * Holds the Mixpanel instance and swaps it between the given activity
 * and the application context.
 */
class MixpanelAnalyticsImpl(private val context: Context,
                            private val token: String,
                            val gcmProjectCode: String? = null) : Analytics {

    private var mixpanel: w = w.a(context, token)

    init {
        a_2.b("mixpanel distinct id == ${mixpanel.b()}")

        // Push setup runs only here, when gcmProjectCode is non-null. Instances made later by
        // takeActivity or releaseActivity skip it.
        mixpanel.c().run {
            if (gcmProjectCode != null) {
                a_2.b("initialising pushing handling for id: ${mixpanel.b()}")
                a(mixpanel.b())
                b(gcmProjectCode)
            }
        }
    }

    fun takeActivity(activity: Activity) {
        mixpanel = w.a(activity, token)
    }

    fun releaseActivity() {
        // Calls a() on the outgoing instance before swapping back. takeActivity swaps without this
        // call.
        mixpanel.a()
        mixpanel = w.a(context, token)
    }

    override fun event(event: String, props: Map<String, String>) {
        a_2.b("event=$event, props=$props")
        val json = JSONObject()
        for (e in props.entries) {
            json.put(e.key, e.value)
        }
        mixpanel.a(event, json)
    }

    override fun screen(name: String) {
        a_2.b("name=$name")
        // Only an empty name has an effect here.
        if (name.isEmpty()) {
            a_2.b("flushing")
            mixpanel.a()
        }
    }
}
