/*
 * Analytics sink that writes every event and screen name to Timber's info log.
 */
package com.calnorix.infrastructure.analytics

import timber.log.Timber

class DebugAnalyticsImpl : Analytics {
    override fun event(event: String, props: Map<String, String>) {
        Timber.i("event=$event, properties=$props")
    }
    override fun screen(name: String) {
        Timber.i("screen=$name")
    }
}
