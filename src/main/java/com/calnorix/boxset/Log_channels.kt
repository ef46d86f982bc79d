/*
 * Declares a compile-time string constant, inlined wherever it is referenced.
 */
package com.calnorix.boxset

const val LOG_CACHING = "CACHING::"
