/*
 * Copies a labelled plain-text value to the system clipboard, taking the label and the value as
 * perform's first two arguments.
 */
package com.calnorix.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import com.calnorix.infrastructure.ExternalAction

class CopyAction(private val context: Context) : ExternalAction<String> {

    private val clipboardManager: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /**
     * Both arguments are required: with fewer than two, the non-null assertion throws before the
     * clipboard is touched.
     */
    override fun perform(vararg args: String) = clipText(args.firstOrNull()!!, args.getOrNull(1)!!)

    fun clipText(label: String, value: String) {
        val data = ClipData.newPlainText(label, value)
        clipboardManager.primaryClip = data
    }

}
