package com.calnorix.infrastructure

/**
 * What the app knows of itself: its name, version name and code, and package id.
 */
class SystemInfo(val appName: String,
                 val version: String,
                 val versionCode: Int,
                 private val packageId: String) {

    /**
     * A function rather than a property, as its callers ask for it.
     */
    fun getPackageId(): String = packageId
}
