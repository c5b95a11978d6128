/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on a free loopback
 * port serving the calls of ApiInterface. Users, sessions and payments live in memory; the
 * dealer margin constants, documents, manuals, trial days and price come from data.json beside
 * this file. start() points the app's base-URL setting at it.
 */
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class BackendStub(dataFile: File = File("stubs/backend/data.json")) {

    private class User(val email: String, val imei: String, val registered: LocalDate, var paid: Boolean = false)

    private val gson = Gson()
    private val data = JsonParser().parse(dataFile.readText()).asJsonObject
    private val settings = data.getAsJsonObject("settings")
    private val users = ConcurrentHashMap<String, User>()
    private val sessions = ConcurrentHashMap<String, String>()
    private lateinit var server: HttpServer

    fun start(): String {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/app/") { handle(it) }
        server.start()
        val baseUrl = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}/app/"
        System.setProperty(BASE_URL_SETTING, baseUrl)
        return baseUrl
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val text = exchange.requestBody.reader().readText()
        val request = if (text.isBlank()) JsonObject() else JsonParser().parse(text).asJsonObject
        val reply: Any? = when (exchange.requestURI.path.substringAfterLast('/')) {
            "register.php" -> register(request)
            "login.php" -> login(request)
            "checkIsPaid.php" -> checkIsPaid(request)
            "config.php" -> mapOf("forceUpgrade" to false, "newVersionAvailable" to false,
                "newVersionValue" to settings["version"].asString, "response" to "100", "message" to "")
            "getData.php" -> JsonObject().apply {
                addProperty("response", "100")
                addProperty("message", "")
                listOf("data", "manpower_range", "business_return_range").forEach { add(it, data[it]) }
            }
            "payment.php" -> payment(request)
            "getDocuments.php" -> documents(request, "180", "documents")
            "getManuals.php" -> documents(request, "190", "manuals")
            else -> null
        }
        val bytes = (if (reply == null) "" else gson.toJson(reply)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun JsonObject.text(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun failure(code: String, message: String) = mapOf("response" to code, "message" to message, "sessionId" to "")

    private fun newSession(mobile: String): String = UUID.randomUUID().toString().also { sessions[it] = mobile }

    // The mobile of a live session, when the request's mobile owns it.
    private fun sessionMobile(request: JsonObject): String? =
        sessions[request.text("sessionId")]?.takeIf { it == request.text("mobile") }

    private fun register(request: JsonObject): Map<String, Any> {
        val mobile = request.text("mobile")
        val user = User(request.text("email"), request.text("imei"), LocalDate.now())
        if (users.putIfAbsent(mobile, user) != null) {
            return failure("101", "This mobile is already registered. Please log in.")
        }
        return mapOf("response" to "100", "message" to "Registered", "sessionId" to newSession(mobile))
    }

    private fun login(request: JsonObject): Map<String, Any> {
        val mobile = request.text("mobile")
        if (!users.containsKey(mobile)) {
            return failure("111", "This mobile is not registered. Please register first.")
        }
        return mapOf("response" to "110", "message" to "Logged in", "sessionId" to newSession(mobile))
    }

    private fun checkIsPaid(request: JsonObject): Map<String, Any> {
        val mobile = sessionMobile(request) ?: return failure("221", "Your session has expired. Please log in again.")
        val user = users.getValue(mobile)
        val used = ChronoUnit.DAYS.between(user.registered, LocalDate.now())
        val days = maxOf(0L, settings["trialDays"].asLong - used)
        return mapOf(
            "response" to "220", "message" to "", "sessionId" to request.text("sessionId"),
            "paid" to user.paid, "expired" to (!user.paid && days == 0L),
            "amount" to settings["amount"].asString, "days" to days.toString(),
            "deviceMatched" to (request.text("imei") == user.imei)
        )
    }

    private fun payment(request: JsonObject): Map<String, Any> {
        val mobile = sessionMobile(request) ?: return failure("201", "Your session has expired. Please log in again.")
        users.getValue(mobile).paid = true
        return mapOf("response" to "200", "message" to "Payment saved", "sessionId" to request.text("sessionId"), "paid" to true)
    }

    private fun documents(request: JsonObject, code: String, type: String): Any {
        sessionMobile(request) ?: return failure("181", "Your session has expired. Please log in again.")
        return JsonObject().apply {
            addProperty("response", code)
            addProperty("message", "")
            addProperty("type", type)
            add(type, data[type])
        }
    }

    companion object {
        const val BASE_URL_SETTING = "rocalculator.baseUrl"
    }
}
