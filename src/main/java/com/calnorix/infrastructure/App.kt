package com.calnorix.infrastructure

/**
 * Apps a song can be shared to directly, by their package names. NONE means no particular app.
 */
enum class App(val packageName: String) {
    NONE(""),
    FACEBOOK("com.facebook.katana"),
    FACEBOOK_MESSENGER("com.facebook.orca"),
    TWITTER("com.twitter.android")
}
