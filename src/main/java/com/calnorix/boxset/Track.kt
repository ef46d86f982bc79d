package com.calnorix.boxset

import timber.log.Timber

interface Track {
    val id: String


    companion object {
        val EMPTY: Track = object : EmptyObject, Track {
            override val id: String
                get() {
                    // Every read of id passes emptyMsg() to Timber.e before returning.
                    Timber.e(emptyMsg())
                    return "EMPTY"
                }
        }
    }
}
