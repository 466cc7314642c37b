/*
 * Shows a short toast with the context from getApplication(), which must already be set.
 */
package com.galbenix.ui_cm.core.download

import android.widget.Toast
import com.kotlin.basiclib.base.getApplication

object DownloadManager {
    fun toast(text: String) = Toast.makeText(getApplication(), text, Toast.LENGTH_SHORT).show()
}
