// Stand-in for the basiclib library (not served): deletes the app's cache files.
package com.kotlin.basiclib.utils

import android.content.Context

object FileUtils {
    fun cleanAppCache(context: Context?) {
        context?.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    fun clearWebViewCache(context: Context?) {
        context?.getDir("webview", 0)?.deleteRecursively()
    }
}
