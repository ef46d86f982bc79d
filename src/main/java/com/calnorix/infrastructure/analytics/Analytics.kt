/*
 * Contract for reporting named events with string properties, and screen views.
 */
package com.calnorix.infrastructure.analytics

interface Analytics {
    fun event(event: String, props: kotlin.collections.Map<String, String>)
    fun screen(name: String)
}
