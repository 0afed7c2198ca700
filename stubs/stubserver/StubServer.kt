// The stand-in for the services the app calls: an HTTP server on 127.0.0.1 over the files in dataDir,
// re-read on every request. /douyin|/xhs|/ks?url=<link>: the post in posts.json[platform] whose key (its
// share link) <link> contains, else 404. /dataStorage/version|notice/<id>: version.json|notice.json[<id>].
// /media/<file>: media/<file>. Strings starting with "/media/" are answered as URLs on this server.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class StubServer(val dataDir: File) {
    private var server: HttpServer? = null
    private var port = 0

    @JvmOverloads
    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        s.createContext("/") { ex -> ex.use { handle(it) } }
        s.start()
        server = s
        this.port = s.address.port
        return this.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.split("/").filter { it.isNotEmpty() }
        val record: JsonElement? = when {
            path.size == 1 && path[0] in setOf("douyin", "xhs", "ks") -> {
                val url = URLDecoder.decode(ex.requestURI.rawQuery?.split("&")?.firstOrNull { it.startsWith("url=") }?.substring(4) ?: "", "UTF-8")
                val posts = read("posts.json")?.getAsJsonObject(path[0])
                posts?.keySet()?.firstOrNull { url.isNotEmpty() && url.contains(it.trimEnd('/')) }?.let { posts.get(it) }
            }
            path.size == 3 && path[0] == "dataStorage" && path[1] in setOf("version", "notice") -> read(path[1] + ".json")?.get(path[2])
            path.size == 2 && path[0] == "media" && !path[1].startsWith(".") -> {
                val f = File(dataDir, "media/" + path[1])
                return if (f.isFile) send(ex, 200, f.readBytes(), if (f.extension == "png") "image/png" else "video/mp4") else send(ex, 404, ByteArray(0))
            }
            else -> null
        }
        if (record == null) send(ex, 404, ByteArray(0)) else send(ex, 200, withBase(record).toString().toByteArray(), "application/json; charset=utf-8")
    }

    private fun read(name: String) = File(dataDir, name).takeIf { it.isFile }?.let { JsonParser.parseString(it.readText()).asJsonObject }

    private fun withBase(e: JsonElement): JsonElement = when {
        e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { o.add(it.key, withBase(it.value)) } }
        e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(withBase(it)) } }
        e.isJsonPrimitive && e.asString.startsWith("/media/") -> JsonPrimitive("http://127.0.0.1:$port${e.asString}")
        else -> e
    }

    private fun send(ex: HttpExchange, code: Int, body: ByteArray, type: String = "application/octet-stream") {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private inline fun HttpExchange.use(block: (HttpExchange) -> Unit) = try { block(this) } finally { close() }
}
