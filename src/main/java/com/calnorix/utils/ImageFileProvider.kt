package com.calnorix.utils

import android.net.Uri
import android.support.v4.content.FileProvider

/**
 * Reports every provided file as a JPEG image.
 */
class ImageFileProvider : FileProvider() {
    /**
     * The uri is never inspected, so files of any format are labeled JPEG.
     */
    override fun getType(uri: Uri): String {
        return "image/jpeg"
    }
}
