/*
 * Turns each song into an observable that loads the artist photo as a bitmap and pairs it with the
 * song.
 */
package com.calnorix.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.calnorix.wonderfm.SongAndCover
import com.calnorix.wonderfm.data.AppSong

import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * Loads the song's artist photo with Glide, at its own size, on the io scheduler.
 */
class GlideImageObservable(private val context: Context) : Func1<AppSong, Observable<SongAndCover>> {

    override fun call(song: AppSong): Observable<SongAndCover> =
            Observable.fromCallable {
                // get() blocks until the bitmap is ready, so the load sits in fromCallable, runs
                // only on subscription, and runs on the io scheduler; an exception becomes the
                // observable's error.
                val cover = Glide.with(context).load(song.artist.photoUrl).asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                SongAndCover(song, cover)
            }.subscribeOn(Schedulers.io())
}
