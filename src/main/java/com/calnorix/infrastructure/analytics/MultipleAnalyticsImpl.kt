/*
 * Forwards each event and screen call to every wrapped Analytics, in constructor argument order;
 * with no arguments, every call does nothing.
 */
package com.calnorix.infrastructure.analytics

class MultipleAnalyticsImpl(vararg analyticss: Analytics) : Analytics {

    private val analyticss: List<Analytics>

    init {
        this.analyticss = analyticss.asList()
    }

    override fun event(event: String, props: Map<String, String>) {
        analyticss.forEach { it.event(event, props) }
    }

    override fun screen(name: String) {
        analyticss.forEach { it.screen(name) }
    }
}
