package com.calnorix.wonderfm.observable

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.content.FileProvider

import com.calnorix.infrastructure.asBitmap
import com.calnorix.wonderfm.SongAndCover
import com.calnorix.wonderfm.data.AppSong
import com.calnorix.wonderfm.ui.components.layout_branded_image
import com.calnorix.wonderfm.ui.dialogs.AppShareSongObservable

import okio.Okio

import java.io.File

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

import timber.log.Timber

class ShareIntentForSongObservable(
    private val context: Context,
    private val appName: String,
    private val appUrl: String,
    private val appTwitterHandle: String,
    private val logoRawRes: Int,
    private val remoteImageLoader: Func1<AppSong, Observable<SongAndCover>>
) : Func1<AppSong, Observable<Intent>> {

    /** Created on first use; the directory is made if missing. */
    internal val brandedArtworkDir: File by lazy {
        val cacheDirectory = File(context.cacheDir, "branded_artwork")
        if (!cacheDirectory.exists())
            cacheDirectory.mkdir()
        cacheDirectory
    }

    val brandedImageTransformer = { songWithCover: SongAndCover ->
        val cover = songWithCover.cover
        val logo = context.resources.openRawResource(logoRawRes).use { BitmapFactory.decodeStream(it) }
        context.layout_branded_image(
            logo,
            cover
        ).asBitmap(cover.width, cover.height)
    }

    val imageSaver = { (name, bitmap): Pair<String, Bitmap> ->
        val file = artworkFile(name)
            ?: throw IllegalArgumentException("Image name resolves outside of the artwork directory: $name")
        Okio.buffer(Okio.sink(file)).apply {
            // Saved as the JPEG that the share intent and the file provider declare.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream())
        }.close()
        file
    }

    /**
     * FileProvider throws IllegalArgumentException unless this authority and the artwork path are
     * declared for the provider.
     */
    val uriGenerator = { file: File ->
        FileProvider.getUriForFile(context, context.packageName, file)
    }

    /**
     * Fetch the bitmap or use the cached version.
     * If downloading it, brand the image before share.
     */
    override fun call(song: AppSong): Observable<Intent> {
        // use the saved branded image if there is one
        val localImageUri = localImageLoader(song)
        if (localImageUri != null) {
            Timber.d("using saved file")
            // The cached path emits at once on the subscribing thread, without switching to the
            // main thread.
            return Observable.just(intentGenerator(song, localImageUri))
        } else {
            Timber.d("fetching file")
            // Work before observeOn runs on whatever thread remoteImageLoader emits on. Only the
            // finished intent is delivered on the main thread.
            return remoteImageLoader.call(song)
                .map(brandedImageTransformer)
                .map { bitmap ->
                    fileNameFromSong(song) to bitmap
                }
                .map(imageSaver)
                .map(uriGenerator)
                .map { uri ->
                    intentGenerator(song, uri)
                }
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * The file name is only the artist name, so every song by one artist shares one cached branded
     * image. A path separator in the name becomes '_', so the file stays in the artwork directory.
     */
    internal fun fileNameFromSong(song: AppSong) = song.artist.name.replace(File.separatorChar, '_')

    /**
     * return null if the name resolves outside of the artwork directory
     */
    private fun artworkFile(name: String): File? {
        val file = File(brandedArtworkDir, name)
        // The trailing separator keeps a sibling such as "branded_artwork2" from passing the
        // prefix check. Canonical paths resolve "..", so a name like "../x" maps outside the
        // directory and gets null.
        val basePath = brandedArtworkDir.canonicalPath + File.separator
        return if (file.canonicalPath.startsWith(basePath)) file else null
    }

    /**
     * return null if image DNE
     */
    private fun localImageLoader(song: AppSong): Uri? {
        // A name that escapes the directory counts as no cached image. The remote path then fails
        // in imageSaver with IllegalArgumentException.
        val imageFile = artworkFile(fileNameFromSong(song)) ?: return null
        Timber.d("imageFile.exists() == ${imageFile.exists()}")
        return if (imageFile.exists()) uriGenerator(imageFile) else null
    }

    fun formatMessage(song: AppSong): String {
        return "check out ${song.title} by ${song.artist.name} on $appName $appUrl/${song.track.id}"
    }

    fun formatTwitterMessage(song: AppSong): String {
        return "#nowplaying ${song.title} by @${song.artist.twitter} on $appTwitterHandle $appUrl/${song.track.id}"
    }

    fun intentGenerator(song: AppSong, image: Uri): Intent {
        return Intent(Intent.ACTION_SEND)
            .setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, image)
            .putExtra(Intent.EXTRA_TEXT, formatMessage(song))
            .putExtra(AppShareSongObservable.EXTRA_TEXT_TWITTER, formatTwitterMessage(song))
    }
}
