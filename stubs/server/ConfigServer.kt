/*
 * Replacement for the app's ad/config and feedback server (not available here), on loopback. It
 * answers the init request (appInit) with the config it reads from a file, and keeps each ad
 * report (posted to the api root) and each feedback (appFeedback) it receives as a line of a file;
 * it also lists every request it received.
 *
 * Start it alone with: java -cp <classes> server.ConfigServerKt [port] [config.json] [records dir]
 */
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class ConfigServer(
    private val port: Int = 8765,
    private val configFile: File = File("stubs/server/init-config.json"),
    recordsDir: File = File("target/server"),
) {
    val reportFile = File(recordsDir, "ad-reports.log")
    val feedbackFile = File(recordsDir, "feedback.log")
    /** Every request received: its api path and its body. */
    val requests: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(mutableListOf())
    private var server: HttpServer? = null

    fun start(): ConfigServer {
        reportFile.parentFile.mkdirs()
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/api/") { exchange -> handle(exchange) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8).replace('\n', ' ')
        val api = exchange.requestURI.path.removePrefix("/api/")
        requests.add(api to body)
        val (status, answer) = when (api) {
            "appInit" -> if (configFile.isFile) 200 to configFile.readText() else 500 to """{"code":500,"msg":"no config"}"""
            "appFeedback" -> {
                feedbackFile.appendText(body + "\n")
                200 to """{"code":200,"msg":"success"}"""
            }
            "" -> {
                reportFile.appendText(body + "\n")
                200 to """{"code":200,"msg":"ok"}"""
            }
            else -> 404 to """{"code":404,"msg":"not found"}"""
        }
        val bytes = answer.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    val server = ConfigServer(
        args.getOrNull(0)?.toInt() ?: 8765,
        File(args.getOrNull(1) ?: "stubs/server/init-config.json"),
        File(args.getOrNull(2) ?: "target/server"),
    ).start()
    println("config server on loopback, records in ${server.reportFile.parent}")
    Thread.currentThread().join()
}
