/*
 * Runs server calls on an IO coroutine: call parses the reply as a Resp of the caller's type and
 * passes its code, its msg and the reply itself to the callback, where code is the reply's own
 * field, not the HTTP status.
 */
package com.galbenix.ui_cm.core.api

import com.galbenix.ui_cm.core.CoroutineManager
import com.galbenix.ui_cm.core.api.module.*
import com.galbenix.ui_cm.core.api.okhttp.CoroutineApi
import com.google.gson.reflect.TypeToken
import com.kotlin.basiclib.base.getApplication
import com.kotlin.basiclib.user.UserInfo
import java.util.UUID

/** Callbacks run on the main thread; a failed call answers code -1 and no data. */
object ApiManager {
    private inline fun <reified T> call(path: String, crossinline callback: (Int, String?, Resp<T>?) -> Unit) {
        // Inside this inline reified function the anonymous TypeToken keeps the concrete T, so
        // Gson builds nested types such as Page<Notice> rather than maps.
        val type = object : TypeToken<Resp<T>>() {}.type
        CoroutineManager.onIO {
            val response = runCatching { CoroutineApi.get<Resp<T>>(path, type) }.getOrNull()
            CoroutineManager.onMain { callback(response?.code ?: -1, response?.msg, response) }
        }
    }

    fun loginByUuid(callback: (Int, String?, Resp<UserInfo?>?) -> Unit) {
        val prefs = getApplication().getSharedPreferences("device", 0)
        // The uuid is made once and kept in the device preferences, so every later login sends the
        // same one.
        val uuid = prefs.getString("uuid", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("uuid", it).apply() }
        call("login?uuid=$uuid", callback)
    }

    fun getSysNoticeList(page: Int, callback: (Int, String?, Resp<Page<Notice>>?) -> Unit) =
        call("notices?page=$page", callback)

    fun adClick(id: String) = CoroutineManager.onIO { CoroutineApi.get<Resp<Int>>("adClick?id=$id") }

    fun deleteLikeVideo(ids: String, callback: (Int, String?, Resp<Any?>?) -> Unit) =
        call("deleteLikes?ids=$ids", callback)
}
