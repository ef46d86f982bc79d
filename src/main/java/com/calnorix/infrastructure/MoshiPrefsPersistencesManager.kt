package com.calnorix.infrastructure

import android.content.SharedPreferences

import com.squareup.moshi.Moshi

/**
 * Saves each value as JSON, written by Moshi, in a string preference under its key.
 */
class MoshiPrefsPersistencesManager(private val prefs: SharedPreferences) : PersistenceManager {

    private val moshi: Moshi = Moshi.Builder().build()

    override fun <T> load(key: String, type: Class<T>, defaultValue: T): T {
        val json = prefs.getString(key, null) ?: return defaultValue
        return moshi.adapter(type).fromJson(json) ?: defaultValue
    }

    override fun <T> save(key: String, value: T, type: Class<T>) {
        prefs.edit().putString(key, moshi.adapter(type).toJson(value)).apply()
    }

    override fun delete(key: String) {
        prefs.edit().remove(key).apply()
    }
}
