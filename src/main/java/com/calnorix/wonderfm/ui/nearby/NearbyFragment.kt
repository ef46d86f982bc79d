/*
 * Exchanges usernames over Nearby messages from a dialog. It publishes its own name and subscribes
 * from onStart to onStop, and reports results through the callback the host sets.
 */
package com.calnorix.wonderfm.ui.nearby

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

import com.calnorix.infrastructure.android.bindExtra
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.ui.NearbyResult

import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.messages.Message
import com.google.android.gms.nearby.messages.MessageListener
import com.google.android.gms.nearby.messages.MessagesClient

import timber.log.Timber

/**
 * Publishes the user's name over Nearby messages while it shows, and reports the first name it
 * finds, a cancel, or a failure.
 */
class NearbyFragment : DialogFragment() {

    companion object {
        private const val EXTRA_USERNAME = "username"

        /**
         * The username goes in the arguments bundle, which the framework keeps when it recreates
         * the fragment; the callback field is not kept.
         */
        fun create(username: String) = NearbyFragment().apply {
            arguments = Bundle().apply { putString(EXTRA_USERNAME, username) }
        }
    }

    private val username: String by bindExtra(EXTRA_USERNAME)
    /**
     * Starts as a no-op, so results reported before setCallback are dropped.
     */
    private var resultCallback: (NearbyResult) -> Unit = {}
    private var messagesClient: MessagesClient? = null
    /**
     * Lazy, so the username is read only once the arguments exist, and the same instance goes to
     * publish and unpublish.
     */
    private val message by lazy { Message(username.toByteArray(Charsets.UTF_8)) }

    private val listener = object : MessageListener() {
        override fun onFound(message: Message) {
            // Decoded as UTF-8, matching how this fragment encodes its own message.
            resultCallback(NearbyResult.Success(String(message.content, Charsets.UTF_8)))
            dismiss()
        }
    }

    fun setCallback(callback: (NearbyResult) -> Unit) {
        resultCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(context)
                    .setMessage(R.string.searching)
                    .setNegativeButton(R.string.cancel) { _, _ -> resultCallback(NearbyResult.UserCancelled) }
                    .create()

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        // Reached by a back press or an outside touch; the negative button reports through its own
        // handler.
        resultCallback(NearbyResult.UserCancelled)
    }

    override fun onStart() {
        super.onStart()
        try {
            messagesClient = Nearby.getMessagesClient(context).apply {
                publish(message)
                subscribe(listener)
            }
        } catch (e: Exception) {
            Timber.e(e, "nearby failed")
            resultCallback(NearbyResult.Error(e.message ?: "Nearby is unavailable"))
            dismiss()
        }
    }

    override fun onStop() {
        // Undoes onStart's calls in reverse order; clearing the field lets a later onStart begin
        // again.
        messagesClient?.apply {
            unsubscribe(listener)
            unpublish(message)
        }
        messagesClient = null
        super.onStop()
    }
}
