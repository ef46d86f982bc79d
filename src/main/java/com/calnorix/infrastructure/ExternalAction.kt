package com.calnorix.infrastructure

/**
 * An action carried out outside the app, such as opening another app; each implementation says
 * which arguments it reads.
 */
interface ExternalAction<T> {
    fun perform(vararg args: T)
}
