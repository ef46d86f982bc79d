/*
 * Nearby outcomes: a username on success, a throwable Error, or user cancellation.
 */
package com.calnorix.wonderfm.ui

interface NearbyResult {

    data class Success(val username: String) : NearbyResult

    class Error(message: String) : RuntimeException(message), NearbyResult

    object UserCancelled : NearbyResult

}
