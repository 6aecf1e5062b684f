// Stand-in for the Pinch SDK's backend (not to be had here): a small real HTTP server on
// 127.0.0.1. It serves the configuration, remote messages and other files (location polygons)
// from the data files beside it, records every request it receives (body un-gzipped), answers
// posts from what was posted, and, when asked to, refuses with 511 the requests of installations
// that have not registered.
package com.wellaza.pinch.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import org.json.JSONObject

class PinchBackendStub(port: Int = 0, private val dataDir: File = File("stubs/server/com/wellaza/pinch/stub")) {

    class Received(val method: String, val path: String, val headers: Map<String, String>, val body: String) {
        /** The claims of the request's Authorization header (iss, aud, timestamp, consents) */
        val claims: JSONObject?
            get() = headers["Authorization"]?.removePrefix("SHA256 ")?.substringBefore('.')
                ?.let { JSONObject(String(Base64.getDecoder().decode(it))) }
    }

    val received = CopyOnWriteArrayList<Received>()

    /** When true, a request from an installation that has sent no privacy registration gets 511 */
    @Volatile
    var requireRegistration = false

    /** Installations (the aud of their requests) that have sent a privacy registration */
    val registered = mutableSetOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val port: Int get() = server.address.port

    val baseUrl: String get() = "http://127.0.0.1:$port/"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** The configuration it serves, as the data file holds it */
    val config: String get() = File(dataDir, "pinch-config.json").readText()

    fun received(path: String) = received.filter { it.path == "/$path" }

    private fun handle(exchange: HttpExchange) {
        val gzip = exchange.requestHeaders.getFirst("Content-Encoding") == "gzip"
        val body = (if (gzip) GZIPInputStream(exchange.requestBody) else exchange.requestBody).readBytes().toString(Charsets.UTF_8)
        val request = Received(exchange.requestMethod, exchange.requestURI.path,
            exchange.requestHeaders.mapValues { it.value.first() }, body)
        received.add(request)
        val installation = request.claims?.optString("aud")
        val isRegistration = request.path == "/events/custom" && body.isNotEmpty() &&
            JSONObject(body).let { it.optString("type") == "Privacy" && it.optJSONObject("data")?.has("privacyId") == true }
        if (isRegistration && installation != null) synchronized(registered) { registered.add(installation) }
        if (requireRegistration && !isRegistration && synchronized(registered) { installation !in registered }) {
            return answer(exchange, 511, "")
        }
        when {
            request.method == "GET" && request.path == "/config" -> answer(exchange, 200, config)
            request.method == "GET" && request.path == "/messages" -> answer(exchange, 200, File(dataDir, "pinch-messages.json").readText())
            // any other file beside them by its path, e.g. the location polygons of a geohash
            request.method == "GET" -> File(dataDir, request.path).let { if (it.isFile) answer(exchange, 200, it.readText()) else answer(exchange, 404, "") }
            // a post is answered with what it stored: its place among the posts to that path
            else -> answer(exchange, 200, JSONObject().put("stored", received(request.path.removePrefix("/")).size).toString())
        }
    }

    private fun answer(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }
}
