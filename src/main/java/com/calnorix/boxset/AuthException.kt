/*
 * Unchecked exception type; the message defaults to empty and the cause to null.
 */
package com.calnorix.boxset

class AuthException(message: String = "", cause: Throwable? = null) : RuntimeException(message, cause)
