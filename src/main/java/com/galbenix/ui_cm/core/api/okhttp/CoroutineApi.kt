/*
 * Blocking GET helpers: fetch resolves path against baseUrl, runs the call on the calling thread
 * and lets read consume the body before the response closes; get parses that body as JSON of the
 * given type, whatever the HTTP status.
 */
package com.galbenix.ui_cm.core.api.okhttp

import com.galbenix.ui_cm.core.api.module.*
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.*
import java.lang.reflect.Type

object CoroutineApi {
    /**
     * Read on every call, so changing it redirects the next request.
     */
    var baseUrl = "http://localhost:8080/"
    val gson = Gson()
    private val client = OkHttpClient()

    fun <R> fetch(path: String, read: (ResponseBody) -> R): R {
        val request = Request.Builder().url(baseUrl.toHttpUrl().resolve(path)!!).build()
        return client.newCall(request).execute().use { read(it.body!!) }
    }

    fun <T> get(path: String, type: Type): T = fetch(path) { gson.fromJson(it.charStream(), type) }

    inline fun <reified T> get(path: String): T = get(path, object : TypeToken<T>() {}.type)

    fun getHomeRankList(keyword: String) = get<RankModule>("rank?keyword=$keyword")

    fun checkServerUpdate() = get<Resp<Version?>>("version")

    fun getAdPlaces() = get<Resp<List<AdPlace>>>("adPlaces")
}
