/*
 * Turns a tapped song into an RxJava Observable that emits the song paired with whichever action
 * the user picks from a bottom sheet. Each subscription inflates a fresh quickshare layout, wires
 * its share buttons and, unless shareOnly is set, adds a list menu of track actions. The result is
 * shown in one lazily created BottomSheetDialog shared by every call. Share taps emit and hide the
 * dialog, menu taps also complete the stream, and unsubscribing hides the dialog.
 */
package com.calnorix.wonderfm.ui.dialogs

import android.content.Context
import android.content.res.ColorStateList
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.calnorix.core_android.R
import com.calnorix.infrastructure.children
import com.calnorix.wonderfm.domain.SongWithMenuOption
import com.calnorix.wonderfm.ui.SongMenuOption
import com.calnorix.wonderfm.ui.ViewSong
import rx.AsyncEmitter
import rx.Observable
import rx.functions.Func1
import timber.log.Timber

/**
 * Provides an observable that can be presented as a tap handler to an adapter view item
 * Shows a BottomSheetDialog with all of the available actions for a track
 */
class SongMenuObservable(
    private val context: Context,
    private val shareOnly: Boolean = false,
    private val otherButtonTintColorRes: Int = RES_NONE
) : Func1<ViewSong, Observable<SongWithMenuOption>> {

    /**
     * Built on first use and reused by every call, so each new subscription replaces the content
     * view of the same dialog instance.
     */
    private val dialog by lazy {
        BottomSheetDialog(context).apply { setCancelable(true) }
    }

    private fun hideDialog() {
        dialog.hide()
    }

    /**
     * fromAsync runs this body once per subscription; share buttons call onNext without
     * completing, so only a menu choice or unsubscribing ends the stream.
     */
    override fun call(song: ViewSong) = Observable.fromAsync<SongWithMenuOption>({ emitter ->
        val callSubscriber: (SongMenuOption) -> Unit = {
            emitter.onNext(SongWithMenuOption(song, it))
            hideDialog()
        }
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.view_quickshare_menu, null) as ViewGroup
        val menuContainer = rootView.findViewById(R.id.menuContainer) as ViewGroup
        val titleTextView = rootView.findViewById(R.id.titleTextView) as TextView
        val quickshareContainer = rootView.findViewById(R.id.quickshareContainer) as ViewGroup

        // Tint the first compound drawable of the share-other button and place it on top
        if (otherButtonTintColorRes != RES_NONE) {
            val shareOtherButton = rootView.findViewById(R.id.shareOtherButton) as Button
            val colorStateList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    otherButtonTintColorRes
                )
            )
            // Takes the first non-null drawable in left, top, right, bottom order; first throws
            // NoSuchElementException if the button has none.
            val tintDrawable = shareOtherButton.compoundDrawables.first { it != null }
            DrawableCompat.setTintList(tintDrawable, colorStateList)
            // Moves the tinted drawable into the top slot and clears the other three;
            // setCompoundDrawables keeps the drawable's existing bounds.
            shareOtherButton.setCompoundDrawables(null, tintDrawable, null, null)
        }

        // Any other view id falls through the when and emits nothing.
        val listener = View.OnClickListener { view: View ->
            when (view.id) {
                R.id.shareFacebookButton -> callSubscriber(SongMenuOption.SHARE_FACEBOOK)
                R.id.shareOtherButton -> callSubscriber(SongMenuOption.SHARE_OTHER)
                R.id.shareTwitterButton -> callSubscriber(SongMenuOption.SHARE_TWITTER)
                R.id.shareFacebookMessengerButton -> callSubscriber(
                    SongMenuOption.SHARE_FACEBOOK_MESSENGER
                )
            }
        }
        // Every direct child of the container gets the listener, but only the four share ids react
        // to taps.
        quickshareContainer.children().forEach { it.setOnClickListener(listener) }
        // Unsubscribing hides the dialog, so a dropped subscriber does not leave the sheet on
        // screen.
        emitter.setCancellation { hideDialog() }

        // In share-only mode the menu container and title keep whatever the inflated layout
        // already holds.
        if (!shareOnly) {
            val menuSheetView = MenuSheetView(
                context,
                MenuSheetView.MenuType.LIST,
                null,
                MenuSheetView.OnMenuItemClickListener {
                    var result = true
                    when (it.itemId) {
                        R.id.moreLikeThisMenuItem -> {
                            Timber.d("More like this menu item clicked")
                            callSubscriber(
                                SongMenuOption.MORE_LIKE_THIS
                            )
                        }
                        R.id.starTrackMenuItem -> {
                            Timber.d("star track menu item pressed")
                            callSubscriber(SongMenuOption.STAR_TRACK)
                        }
                        R.id.openOnSoundCloudMenuItem -> {
                            Timber.d("open on soundcloud menu item pressed")
                            callSubscriber(SongMenuOption.OPEN_ON_SOUNDCLOUD)
                        }
                        R.id.openInSpotifyMenuItem -> {
                            Timber.d("open in spotify menu item pressed")
                            callSubscriber(SongMenuOption.OPEN_IN_SPOTIFY)
                        }
                        else -> {
                            Timber.d("menu item for id: ${it.itemId} not handled")
                            // Unknown ids report an error and return false, which tells
                            // MenuSheetView the click was not handled.
                            emitter.onError(IllegalStateException("invalid menu item selected"))
                            result = false
                        }
                    }

                    // Regardless of status nothing else can be done after this point
                    emitter.onCompleted()
                    hideDialog()

                    result
                }
            )
            menuSheetView.inflateMenu(R.menu.menu_track)
            // A favourited song only relabels the item as unstar; the option emitted is still
            // STAR_TRACK, so the subscriber decides which way to toggle.
            if (song.favorite) {
                menuSheetView.menu.findItem(R.id.starTrackMenuItem).title =
                        context.getString(R.string.unstar_track)
            }
            // The template is filled with the title first, then the artist name.
            titleTextView.text = context.getString(
                R.string.song_menu_title_template,
                song.title,
                song.artistName
            )
            // Clears whatever the layout placed in the container so the menu is its only child.
            menuContainer.removeAllViews()
            menuContainer.addView(menuSheetView)
        }

        dialog.apply {
            setContentView(rootView)
            show()
        }
    }, AsyncEmitter.BackpressureMode.BUFFER)

    /**
     * Sentinel for the tint argument; -1 skips the whole tint block, so getColor is never called
     * with it.
     */
    companion object {
        @JvmStatic
        val RES_NONE = -1
    }

}
