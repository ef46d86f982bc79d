/*
 * Declares the Retrofit endpoints for the signed-in SoundCloud account: the current user, their
 * favorites, and adding or removing a favorite track. Each call is authorized by an oauth_token
 * query parameter and returns an RxJava Observable.
 */
package com.calnorix.boxset.soundcloud

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

interface SoundCloudApiService {

    companion object {
        /**
         * Relative paths below resolve against this root. SoundCloudLogin appends oauth2/token
         * directly to it, so it must keep its trailing slash.
         */
        var BASE_URL = "https://api.soundcloud.com/"
    }

    @GET("me.json")
    fun currentUser(@Query("oauth_token") accessToken: String): Observable<SoundCloudUser>

    @GET("/me/favorites.json")
    fun favorites(@Query("oauth_token") accessToken: String): Observable<List<SoundCloudTrack>>

    @PUT("me/favorites/{trackId}.json")
    fun favorite(@Path("trackId") id: String, @Query("oauth_token") accessToken: String): Observable<SoundCloudUser>

    @DELETE("me/favorites/{trackId}.json")
    fun unfavorite(@Path("trackId") id: String, @Query("oauth_token") accessToken: String): Observable<Response<SoundCloudUser>>
}
