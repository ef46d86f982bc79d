package com.calnorix.boxset

import e.a.a_2

interface Track {
    val id: String


    companion object {
        val EMPTY: Track = object : EmptyObject, Track {
            override val id: String
                get() {
                    // Every read of id passes emptyMsg() to a_2.e before returning.
                    a_2.e(emptyMsg())
                    return "EMPTY"
                }
        }
    }
}
