/*
 * Describes a stream user by username and id, with a singleton placeholder.
 */
package com.calnorix.boxset

import com.calnorix.infrastructure.emptyDelegate

interface StreamUser {
    val username: String
    val id: String

    /**
     * Implements the infrastructure EmptyObject, and both properties use emptyDelegate with the
     * same label.
     */
    object EMPTY : StreamUser, com.calnorix.infrastructure.EmptyObject {
        override val username: String by emptyDelegate("EMPTY_STREAM_USER")
        override val id: String by emptyDelegate("EMPTY_STREAM_USER")
    }
}
