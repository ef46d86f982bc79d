/*
 * Gives placeholder implementations one shared warning text to log or throw.
 */
package com.calnorix.boxset

interface EmptyObject {
    fun emptyMsg(): String = "WARNING: attempting to use an empty object"
}
