// Stand-in for the config server (not to be had here): a small HTTP server on loopback that takes
// Fetch_Service's POST, refuses an auth that is not the hash of the device's androidId, and answers
// its data file, config.json, encrypted under that auth with the app's own cipher.
package host

import com.google.gson.Gson
import com.solneria.appwe.Ad.http
import com.solneria.appwe.Api_Fetch_Service.Fetch_Service
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class ConfigServer(
    private val data: String = ConfigServer::class.java.getResource("/config.json")!!.readText(),
    private val hash: (String) -> String = Fetch_Service::getHashedAndroidId,
) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** How many requests the server has taken, counted before it answers. */
    @Volatile var requests = 0

    init {
        server.createContext("/api/config") { exchange ->
            val body = Gson().fromJson(exchange.requestBody.reader().readText(), Map::class.java)
            val auth = body["auth"] as String?
            val known = auth != null && auth == hash(body["androidId"] as String? ?: "")
            val answer = (if (known) http().crypto(auth, data, false) else "refused").toByteArray()
            requests++
            exchange.sendResponseHeaders(if (known) 200 else 403, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        // The setting that points the app's Request at this server.
        System.setProperty("appwe.config.url", "http://${server.address.hostString}:${server.address.port}/api/config")
    }

    override fun close() {
        server.stop(0)
        System.clearProperty("appwe.config.url")
    }
}
