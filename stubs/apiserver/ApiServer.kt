// Stand-in for the app's API server (not to be had): computes its answers from a JSON file; serves img/ beside it.
package apiserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.UUID

class Data(val videos: List<JsonObject>, val places: List<JsonObject>, val notices: MutableList<JsonObject>,
           val version: JsonObject, val likes: MutableSet<Int>)

class ApiServer(file: String = "stubs/server.json") {
    private val gson = Gson()
    val data: Data = gson.fromJson(File(file).readText(), Data::class.java)
    val users = HashMap<String, Map<String, String>>()
    val clicks = HashMap<Int, Int>()
    private val http = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val url = "http://localhost:${http.address.port}/"

    init {
        http.createContext("/") { exchange ->
            val call = exchange.requestURI.path.drop(1)
            val query = exchange.requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
            val body = if (call.startsWith("img/")) File(File(file).parentFile, call).readBytes()
            else gson.toJson(answer(call, query)).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.start()
    }

    private fun reply(rescont: Any?, code: Int = 200, msg: String = "ok") = mapOf("code" to code, "msg" to msg, "rescont" to rescont)

    private fun answer(call: String, query: Map<String, String>): Any = when (call) {
        "rank" -> {
            val date = { video: JsonObject -> LocalDate.parse(video["updated_at"].asString) }
            val from = data.videos.maxOf(date).minusDays(mapOf("day" to 1L, "week" to 7L)[query["keyword"]] ?: 30L)
            reply(mapOf("data" to data.videos.filter { date(it) > from }.sortedByDescending { it["playtimes"].asInt }))
        }
        "notices" -> reply(mapOf("data" to data.notices.drop(10 * query.getValue("page").toInt() - 10).take(10)))
        "login" -> reply(users.getOrPut(query.getValue("uuid")) {
            mapOf("name" to "user${users.size + 1}", "token" to UUID.randomUUID().toString())
        })
        "adPlaces" -> reply(data.places)
        "adClick" -> reply(clicks.merge(query.getValue("id").toInt(), 1, Int::plus))
        "deleteLikes" -> reply(null, 201, "deleted " + query.getValue("ids").split(',').count { data.likes.remove(it.toInt()) })
        "version" -> reply(data.version)
        else -> reply(null, 404, "no call $call")
    }
}
