/*
 * Pairs a display string with a raw string; Boxset keys streams by it.
 */
package com.calnorix.boxset

interface Namespace {
    val display: String
    val raw: String
}
