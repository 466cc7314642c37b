/*
 * Alert dialog helpers, plus an image loader that downloads on IO and sets the bitmap on the main
 * thread.
 */
package com.galbenix.ui_cm.core

import android.app.*
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.galbenix.ui_cm.core.api.okhttp.CoroutineApi
import org.jetbrains.anko.browse

object DialogUtils {
    fun showSimpleDialog(act: Activity, message: CharSequence, onOk: () -> Unit, onCancel: () -> Unit) {
        AlertDialog.Builder(act).setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }.show()
    }

    fun showUpdateDialog(act: Activity, url: String, version: String, notice: String, force: Boolean) {
        // A forced update cannot be dismissed by back or an outside tap; OK opens url in a browser
        // and then closes the dialog.
        AlertDialog.Builder(act).setTitle(version).setMessage(notice).setCancelable(!force)
            .setPositiveButton(android.R.string.ok) { _, _ -> act.browse(url) }.show()
    }

    fun showUserTipsDialog(act: Activity, title: String, message: String) {
        AlertDialog.Builder(act).setTitle(title).setMessage(message).show()
    }
}

fun load690p180Image(view: ImageView, url: String) = CoroutineManager.onIO {
    // decodeStream gives null for bytes it cannot decode, which then clears the view; a failed
    // fetch is caught by onIO and leaves the view unchanged.
    val bitmap = CoroutineApi.fetch(url) { BitmapFactory.decodeStream(it.byteStream()) }
    CoroutineManager.onMain { view.setImageBitmap(bitmap) }
}
