/*
 * Retrofit interface to the WonderFM HTTP API using RxJava 1 Observables: chart and similar-song
 * lookups return ApiSong arrays, and a user's stars are read by username and written back as a
 * form POST with a tracks JSON string.
 */
package com.calnorix.wonderfm.data

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface WonderFMService {

    /**
     * The genre argument is sent as the genre query parameter.
     */
    @GET("/api/chart/")
    fun chartObservable(@Query("genre") genre: String): Observable<Array<ApiSong>>

    @GET("/api/similar/")
    fun similarSongsObservable(@Query("track_id") trackId: String): Observable<Array<ApiSong>>

    /**
     * Wrapped in Response so callers can check the HTTP status as well as the body.
     */
    @GET("/api/stars/")
    fun stars(@Query("username") username: String): Observable<Response<Array<ApiSong>>>

    @FormUrlEncoded
    @POST("/api/stars/")
    fun updateStars(@Field("userid") userId: String,
                    @Field("username") username: String,
                    @Field("tracks") tracksJson: String): Observable<String>

}
