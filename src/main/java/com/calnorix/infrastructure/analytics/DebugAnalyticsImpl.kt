package com.calnorix.infrastructure.analytics

import e.a.a_2

/**
 * Properties are rendered with Map.toString, for example {plan=pro}.
 */
class DebugAnalyticsImpl : Analytics {
    override fun event(event: String, props: Map<String, String>) {
        a_2.c("event=$event, properties=$props")
    }
    override fun screen(name: String) {
        a_2.c("screen=$name")
    }
}
