package com.calnorix.infrastructure

/**
 * Keeps values under string keys across app starts.
 */
interface PersistenceManager {
    /**
     * Returns the value saved under [key], or [defaultValue] when there is none.
     */
    fun <T> load(key: String, type: Class<T>, defaultValue: T): T

    fun <T> save(key: String, value: T, type: Class<T>)

    fun delete(key: String)
}
