package com.calnorix.boxset.soundcloud

import com.calnorix.boxset.StreamUser

data class SoundCloudStreamUser(override val id: String,
                                override val username: String,
                                val token: String) : StreamUser {

    // The token is masked so it never ends up in logs
    override fun toString(): String = "SoundCloudStreamUser(id=$id, username=$username, token=***)"

    companion object {
        /**
         * All fields empty. Session code compares against this to detect no logged-in user.
         */
        val EMPTY: SoundCloudStreamUser = SoundCloudStreamUser("", "", "")
    }
}
