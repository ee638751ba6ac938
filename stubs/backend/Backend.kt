/*
 * Stand-in for the app's REST backend, which can't be had here: a small HTTP server on loopback that
 * serves the endpoints the app calls (see network/RetrofitService.kt) under /api/v1/. It keeps its data
 * in memory, seeded from a JSON file ({"users": [...], "projects": [...], ...}: one array per endpoint
 * collection, objects in the API's own field names; users also carry "password"), checks log-ins and
 * tokens, stores what is posted, and hands lists back in the API's paged format.
 *
 * Run on its own: java -cp <app classes + gson> backend.BackendKt <port> <seed.json>
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.util.UUID

class Backend(seed: JsonObject, port: Int = 0) {

    private val gson = Gson()
    private val lock = Any()
    /** Every collection by its endpoint path, e.g. "answers", "timesheets", "image_upload". */
    val store = HashMap<String, MutableList<JsonObject>>()
    private val singletons = HashMap<String, JsonObject>()
    private val tokens = HashMap<String, Long>()
    private val mediaDir: File = Files.createTempDirectory("backend-media").toFile()
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://localhost:$port$API"

    init {
        for ((key, value) in seed.entrySet()) {
            if (value.isJsonArray) store[key] = value.asJsonArray.map { it.asJsonObject }.toMutableList()
            else if (value.isJsonObject) singletons[key] = value.asJsonObject
        }
        // Seeded files ("media": {"crane.pdf": "its content"}) are served as uploaded ones, at the URLs the seed names.
        singletons["media"]?.entrySet()?.forEach { (name, content) -> File(mediaDir, name).writeText(content.asString) }
        server.createContext("/") { exchange ->
            try {
                synchronized(lock) { handle(exchange) }
            } catch (e: Exception) {
                respond(exchange, 500, JsonPrimitive(e.toString()))
            }
        }
    }

    fun start(): Backend = apply { server.start() }

    fun stop() = server.stop(0)

    fun collection(name: String): MutableList<JsonObject> = store.getOrPut(name) { mutableListOf() }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        if (path.startsWith(MEDIA)) return serveMedia(ex, path.removePrefix(MEDIA))
        if (!path.startsWith(API)) return respond(ex, 404, detail("Not found."))
        val segments = path.removePrefix(API).split("/").filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
        val query = parseQuery(ex.requestURI.rawQuery)
        val method = ex.requestMethod.uppercase()
        val body = ex.requestBody.readBytes()

        if (segments == listOf("api-token-auth") && method == "POST") return login(ex, parseQuery(String(body)))
        if (segments == listOf("update") && method == "GET") {
            return respond(ex, 200, singletons["update"] ?: obj("force_update" to JsonPrimitive(false)))
        }
        // The forgot-credential calls come from the login screen, before any token exists.
        if (segments == listOf("users", "forgot_username")) return forgot(ex, json(body), "email")
        if (segments == listOf("users", "reset_password")) return forgot(ex, json(body), "username")
        val me = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Token ")?.let { tokens[it] }
            ?.let { id -> collection("users").firstOrNull { it.long("id") == id } }
            ?: return respond(ex, 401, detail("Authentication credentials were not provided."))
        if (me.get("is_active")?.asBoolean == false) return respond(ex, 403, detail("User inactive or deleted."))

        when {
            segments == listOf("users", "me") -> respond(ex, 200, publicUser(me))
            segments == listOf("server_time") ->
                respond(ex, 200, obj("client_time" to (json(body).get("client_time") ?: JsonNull.INSTANCE), "server_time" to JsonPrimitive(now())))
            segments.size == 2 && segments[0] == "gcm_devices" && method == "DELETE" -> {
                val removed = collection("gcm_devices").removeIf { it.string("registration_id") == segments[1] }
                respond(ex, if (removed) 200 else 404, detail(if (removed) "Deleted." else "Not found."))
            }
            segments.firstOrNull() == "external_reports" && segments.size >= 2 -> {
                val item = collection("external_reports").firstOrNull { it.string("key") == segments[1] || it.string("id") == segments[1] }
                if (item == null) respond(ex, 404, detail("Not found.")) else respond(ex, 200, item)
            }
            segments.size == 3 && segments[0] == "timesheets" && segments[1] == "get_projects" -> {
                val projects = collection("timesheets_projects").filter { matchesDate(it, segments[2]) }.ifEmpty { collection("app_projects") }
                respond(ex, 200, page(projects, query))
            }
            segments.size == 4 && segments[0] == "crews" && segments[1] == "get_users" -> {
                val users = collection("crew_users").filter {
                    matchesDate(it, segments[2]) && (it.get("project") == null || it.string("project") == segments[3])
                }
                respond(ex, 200, page(users, query))
            }
            segments.size == 2 && segments[0] == "timesheets" && segments[1].startsWith("get_available_") -> {
                val sheets = collection("timesheets").filter { query["period"] == null || it.string("period") == query["period"] }
                val ids = if (segments[1] == "get_available_users_ids") {
                    val taken = sheets.filter { it.idOf("supervisor") == query["supervisor_id"] }.mapNotNull { it.idOf("user")?.toLongOrNull() }.toSet()
                    collection("employees").mapNotNull { it.long("id") }.filter { it !in taken }
                } else {
                    val taken = sheets.filter { it.idOf("user") == query["user_id"] }.mapNotNull { it.idOf("supervisor")?.toLongOrNull() }.toSet()
                    collection("users").filter { it.get("is_supervisor")?.asBoolean != false }.mapNotNull { it.long("id") }.filter { it !in taken }
                }
                // The server groups the ids by role and is_supervisor.
                val users = (collection("employees") + collection("users")).associateBy { it.long("id") }
                val admins = ids.filter { users[it]?.string("role").equals("client_admin", ignoreCase = true) }
                val supervisors = ids.filter { it !in admins && users[it]?.get("is_supervisor")?.asBoolean == true }
                respond(ex, 200, obj("ids" to gson.toJsonTree(ids), "admins" to gson.toJsonTree(admins),
                    "supervisors" to gson.toJsonTree(supervisors), "employees" to gson.toJsonTree(ids - admins - supervisors)))
            }
            isMultipart(ex) -> upload(ex, segments, body, me)
            else -> rest(ex, method, segments, query, body, me)
        }
    }

    private fun login(ex: HttpExchange, form: Map<String, String>) {
        val user = collection("users").firstOrNull { it.string("username") == form["username"] && it.string("password") == form["password"] }
            ?: return respond(ex, 400, obj("non_field_errors" to gson.toJsonTree(listOf("Unable to log in with provided credentials."))))
        if (user.get("is_active")?.asBoolean == false) {
            return respond(ex, 400, obj("non_field_errors" to gson.toJsonTree(listOf("User inactive or deleted."))))
        }
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user.long("id")!!
        respond(ex, 200, obj("token" to JsonPrimitive(token)))
    }

    private fun forgot(ex: HttpExchange, body: JsonObject, field: String) {
        val value = body.string(field)
        val user = collection("users").firstOrNull { value != null && it.string(field).equals(value, ignoreCase = true) }
            ?: return respond(ex, 400, detail("No user with this $field."))
        collection("sent_mails").add(obj("to" to JsonPrimitive(user.string("email") ?: ""), "about" to JsonPrimitive(field)))
        respond(ex, 200, obj())
    }

    /** Plain collections: list, fetch, create, update, delete, and the sub-actions synchronised/, send_alerts/, copy/. */
    private fun rest(ex: HttpExchange, method: String, segments: List<String>, query: Map<String, String>, body: ByteArray, me: JsonObject) {
        if (segments.isEmpty()) return respond(ex, 404, detail("Not found."))
        val items = collection(segments[0])
        val item = segments.getOrNull(1)?.let { id -> items.firstOrNull { it.string("id") == id } }
        if (segments.size >= 2 && item == null) return respond(ex, 404, detail("Not found."))
        when (segments.getOrNull(2)) {
            null -> Unit
            "synchronised" -> {
                val status = json(body)
                // An answer keeps the flag per user ([{user, synchronised}]), as it is read back.
                if (segments[0] == "answers") item!!.add("synchronised", JsonArray().apply {
                    item.get("synchronised")?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.asJsonObject.get("user") != me.get("id") }?.forEach { add(it) }
                    add(obj("user" to me.get("id"), "synchronised" to (status.get("synchronised") ?: JsonPrimitive(false))))
                }) else status.entrySet().forEach { (k, v) -> item!!.add(k, v) }
                return respond(ex, 200, status)
            }
            "send_alerts" -> {
                collection("report_alerts").add(json(body).also { it.add("report", item!!.get("id")) })
                return respond(ex, 200, obj())
            }
            "copy" -> {
                val copy = item!!.deepCopy()
                return respond(ex, 201, create(segments[0], copy))
            }
            else -> return respond(ex, 404, detail("Not found."))
        }
        when (method) {
            "GET" -> if (item != null) respond(ex, 200, read(segments[0], item))
                else respond(ex, 200, page(filter(items, query, me).map { read(segments[0], it) }, query))
            "POST" -> if (item == null) respond(ex, 201, create(segments[0], nest(segments[0], json(body).also { it.addIfAbsent("user", me.get("id")) }, me)))
                else respond(ex, 405, detail("Method not allowed."))
            "PUT", "PATCH" -> {
                if (item == null) return respond(ex, 405, detail("Method not allowed."))
                json(body).entrySet().filter { it.key != "id" }.forEach { (k, v) -> item.add(k, v) }
                nest(segments[0], item, me)
                item.addProperty("date_updated", now())
                respond(ex, 200, item)
            }
            "DELETE" -> {
                if (item == null) return respond(ex, 405, detail("Method not allowed."))
                items.remove(item)
                respond(ex, 200, item)
            }
            else -> respond(ex, 405, detail("Method not allowed."))
        }
    }

    /**
     * Observations, answers, outside-assignee links, toolbox talks, lessons, report fields, signatures and sketches are posted with
     * ids of what they hold but read back (and listed) with those as objects.
     */
    private fun nest(name: String, item: JsonObject, me: JsonObject): JsonObject = item.apply {
        fun byId(key: String, from: String) = get(key)?.let { if (it.isJsonArray) it.asJsonArray else JsonArray().apply { add(it) } }
            ?.map { id -> if (!id.isJsonPrimitive) id else collection(from).firstOrNull { it.get("id") == id }?.deepCopy() ?: obj("id" to id) }
        if (name == "observations_mobile") {
            if (get("project")?.isJsonPrimitive == true) add("project", byId("project", "projects")!!.single())
            if (get("user")?.isJsonPrimitive == true) add("user", publicUser(me))
            add("signatures", JsonArray().apply { byId("signatures", "signatures")?.forEach { add(it) } })
        }
        // An outside assignee's link is posted with the contact's id and read back with the contact.
        if (name == "answers_external_assignees" && get("external_assignee")?.isJsonPrimitive == true) {
            add("external_assignee", byId("external_assignee", "external_assignees")!!.single())
        }
        if (name == "answers") for ((key, from) in listOf("photos" to "image_upload", "notes" to "answer_notes", "corrective_actions" to "corrective_actions")) {
            byId(key, from)?.let { add(key, JsonArray().apply { it.forEach { add(it) } }) }
        }
        // A toolbox talk is posted with the ids of its photos, notes and signatures.
        if (name == "toolbox_talks") for ((key, from) in listOf("photos" to "image_upload", "notes" to "toolbox_notes", "signatures" to "signatures")) {
            byId(key, from)?.let { add(key, JsonArray().apply { it.forEach { add(it) } }) }
        }
        // A lesson is posted with "photos" (ids) and read back with "images" (objects).
        if (name == "lessons") add("images", JsonArray().apply { byId("photos", "image_upload")?.forEach { add(it) } })
        // A signature or sketch is posted with the id of its image.
        if (name == "signatures" || name == "sketches") byId("image", "image_upload")?.singleOrNull()?.let { add("image", it) }
        // A report field is posted with the ids of its photos, files, signatures, sketches and map snapshot.
        if (name == "report_fields") {
            for ((key, from) in listOf("photos" to "image_upload", "files" to "file_upload", "signatures" to "signatures", "sketches" to "sketches")) {
                byId(key, from)?.let { add(key, JsonArray().apply { it.forEach { add(it) } }) }
            }
            byId("map_snapshot", "image_upload")?.singleOrNull()?.let { add("map_snapshot", it) }
        }
    }

    /**
     * An observation is read with the general notes and wildcards posted for it, and with its signatures (none for a seeded
     * one). A timesheet is stored (and answered) with the ids of its user and supervisor, as sent, and read with them and its
     * stage's name.
     */
    private fun read(name: String, item: JsonObject): JsonObject = if (name == "observations_mobile") item.deepCopy().apply {
        for (key in listOf("observation_notes", "observation_wildcards"))
            add(key, JsonArray().apply { collection(key).filter { it.get("observation") == item.get("id") }.forEach { add(it) } })
        addIfAbsent("signatures", JsonArray())
    } else if (name != "timesheets") item else item.deepCopy().apply {
        for (key in listOf("user", "supervisor")) get(key)?.takeIf { it.isJsonPrimitive }
            ?.let { id -> collection("users").firstOrNull { it.get("id") == id } }?.let { add(key, publicUser(it)) }
        mapOf("o" to "Open", "s" to "Submitted", "a" to "Approved")[string("stage")]?.let { addProperty("stage_value", it) }
    }

    private fun create(name: String, item: JsonObject): JsonObject {
        val items = collection(name)
        item.addProperty("id", (items.mapNotNull { it.long("id") }.maxOrNull() ?: 0L) + 1)
        item.addProperty("date_created", now())
        item.addProperty("date_updated", now())
        // A batch report's share key is made by the server; the app's other objects bring their own.
        if (name == "batch_reports") item.addIfAbsent("client_object_key", JsonPrimitive(UUID.randomUUID().toString()))
        // A T&M ticket is numbered by the server, in the order tickets are made.
        if (name == "tickets") item.addProperty("number", items.size + 1)
        // The server's observations, images and files carry their deleted flag, and a lesson its title, which the app doesn't post.
        if (name in listOf("observations_mobile", "image_upload", "file_upload")) item.addIfAbsent("deleted", JsonPrimitive(false))
        if (name == "lessons") item.addIfAbsent("title", JsonPrimitive(""))
        // An answer's lists of assignees and parties observed are posted apart, and read back with it (empty at first).
        if (name == "answers") for (key in listOf("internal_assignees", "external_assignees", "answer_party_observed_answer_list")) item.addIfAbsent(key, JsonArray())
        items.add(item)
        return item
    }

    /** image_upload/ and file_upload/: keeps the file and records its fields, and the user who uploaded it. */
    private fun upload(ex: HttpExchange, segments: List<String>, body: ByteArray, me: JsonObject) {
        val boundary = ex.requestHeaders.getFirst("Content-Type")!!.substringAfter("boundary=").trim('"')
        val item = obj("user" to publicUser(me))
        for ((name, fileName, data) in multipartParts(body, boundary)) {
            if (fileName != null) {
                val stored = "${UUID.randomUUID()}-$fileName"
                File(mediaDir, stored).writeBytes(data)
                item.addProperty(if (name == "image") "image" else "file", "http://localhost:$port$MEDIA$stored")
                item.addProperty("name", fileName)
            } else {
                item.addProperty(name, String(data))
            }
        }
        respond(ex, 201, create(segments[0], item))
    }

    private fun serveMedia(ex: HttpExchange, name: String) {
        val file = File(mediaDir, name)
        if (!file.isFile) return respond(ex, 404, detail("Not found."))
        val bytes = file.readBytes()
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun filter(items: List<JsonObject>, query: Map<String, String>, me: JsonObject): List<JsonObject> = items.filter { item ->
        query.all { (key, value) ->
            when (key) {
                "page", "page_size", "order", "tz_offset", "depth", "pull_down", "client" -> true
                "updated_since" -> item.string("date_updated")?.let { date(it) >= date(value) } ?: true
                "end_date__gte" -> item.string("end_date")?.let { date(it) >= date(value) } ?: true
                "my", "my_and_managed" -> value != "true" || item.get("user") == null || item.idOf("user") == me.string("id") ||
                    (key == "my_and_managed" && item.idOf("supervisor") == me.string("id"))
                "deleted" -> value == "true" || item.get("is_deleted")?.asBoolean != true
                "global" -> value != "true" || item.get("client") == null || item.get("client").isJsonNull
                "application", "app" -> matches(item.get("application") ?: item.get("app"), value)
                "projects" -> value.split(",").any { matches(item.get("project") ?: item.get("projects"), it) }
                else -> matches(item.get(key), value)
            }
        }
    }

    /** A field that the object doesn't have doesn't filter it out; a list field matches when it holds the value. */
    private fun matches(field: JsonElement?, value: String): Boolean = when {
        field == null || field.isJsonNull -> true
        field.isJsonArray -> field.asJsonArray.any { matches(it, value) }
        field.isJsonObject -> field.asJsonObject.get("id")?.let { matches(it, value) } ?: true
        else -> field.asString.equals(value, ignoreCase = true)
    }

    private fun matchesDate(item: JsonObject, day: String) = item.string("date")?.startsWith(day) ?: true

    private fun page(all: List<JsonObject>, query: Map<String, String>): JsonObject {
        val order = query["order"]
        val sorted = if (order == null) all else {
            val field = order.removePrefix("-")
            val byField = all.sortedBy { it.string(field)?.lowercase() ?: "" }
            if (order.startsWith("-")) byField.reversed() else byField
        }
        // A list is paged when a page is asked for; asked with page_size alone, it comes whole.
        val size = if (query["page"] == null) sorted.size else query["page_size"]?.toIntOrNull() ?: 20
        val number = query["page"]?.toIntOrNull() ?: 1
        val results = JsonArray().apply { sorted.drop((number - 1) * size).take(size).forEach { add(it) } }
        return obj(
            "count" to JsonPrimitive(sorted.size),
            "next" to if (number * size < sorted.size) JsonPrimitive("${baseUrl}?page=${number + 1}") else JsonNull.INSTANCE,
            "previous" to if (number > 1) JsonPrimitive("${baseUrl}?page=${number - 1}") else JsonNull.INSTANCE,
            "results" to results
        )
    }

    private fun publicUser(user: JsonObject) = user.deepCopy().apply { remove("password") }

    private fun respond(ex: HttpExchange, code: Int, body: JsonElement) {
        if (System.getProperty("backend.log") != null) println("backend: ${ex.requestMethod} ${ex.requestURI} -> $code")
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun isMultipart(ex: HttpExchange) = ex.requestHeaders.getFirst("Content-Type")?.startsWith("multipart/") == true

    private fun json(body: ByteArray): JsonObject =
        if (body.isEmpty()) JsonObject() else JsonParser.parseString(String(body)).let { if (it.isJsonObject) apiFields(it).asJsonObject else JsonObject() }

    /**
     * What the app sends as the API keeps it. The local row's id and dirty mark that the app's JSON carries too
     * (_id, dirty_at of DbModel / DirtyStateDbModel) are dropped, as a REST server drops fields it doesn't know;
     * handed back, they made the app take each fetched row for a local change and send it again.
     */
    private fun apiFields(e: JsonElement): JsonElement = when {
        e.isJsonObject -> JsonObject().apply {
            e.asJsonObject.entrySet().filter { (k, _) -> k != "_id" && k != "dirty_at" }.forEach { (k, v) -> add(k, apiFields(v)) }
        }
        e.isJsonArray -> JsonArray().apply { e.asJsonArray.forEach { add(apiFields(it)) } }
        else -> e
    }

    companion object {
        const val API = "/api/v1/"
        const val MEDIA = "/media/"

        /** Six fraction digits (microseconds), as the app reads and writes them (model/ISO8601Date). */
        private val ISO_OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ")
        private val ISO_IN = DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd['T'HH:mm[:ss]]")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .parseDefaulting(ChronoField.HOUR_OF_DAY, 0).parseDefaulting(ChronoField.OFFSET_SECONDS, 0)
            .toFormatter()

        fun now(): String = OffsetDateTime.now(ZoneOffset.UTC).format(ISO_OUT)

        // News dates come in the app's own "MM/dd/yyyy HH:mm" form (DateNews).
        private val NEWS_IN = DateTimeFormatterBuilder().appendPattern("MM/dd/yyyy[ HH:mm]")
            .parseDefaulting(ChronoField.HOUR_OF_DAY, 0).parseDefaulting(ChronoField.OFFSET_SECONDS, 0).toFormatter()

        fun date(text: String): Instant = OffsetDateTime.parse(text.trim(), if ('/' in text) NEWS_IN else ISO_IN).toInstant()

        fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

        fun fromFile(seed: File, port: Int = 0) = Backend(JsonParser.parseString(seed.readText()).asJsonObject, port)

        private fun obj(vararg fields: Pair<String, JsonElement>) = JsonObject().apply { fields.forEach { (k, v) -> add(k, v) } }
        private fun detail(text: String) = obj("detail" to JsonPrimitive(text))
        private fun JsonObject.string(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
        private fun JsonObject.long(key: String): Long? = string(key)?.toLongOrNull()
        /** The id a field holds: the field itself, or the "id" of the object it holds (a sheet's user or supervisor). */
        private fun JsonObject.idOf(key: String): String? =
            get(key)?.let { if (it.isJsonObject) it.asJsonObject.get("id") else it }?.takeIf { it.isJsonPrimitive }?.asString
        private fun JsonObject.addIfAbsent(key: String, value: JsonElement) { if (!has(key)) add(key, value) }

        /** The parts of a multipart/form-data body: (field name, file name or null, content). */
        private fun multipartParts(body: ByteArray, boundary: String): List<Triple<String, String?, ByteArray>> {
            val text = String(body, Charsets.ISO_8859_1)
            return text.split("--$boundary").mapNotNull { part ->
                val headerEnd = part.indexOf("\r\n\r\n")
                if (headerEnd < 0) return@mapNotNull null
                val headers = part.substring(0, headerEnd)
                val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@mapNotNull null
                val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
                Triple(name, fileName, part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
            }
        }
    }
}

fun main(args: Array<String>) {
    val backend = Backend.fromFile(File(args[1]), args[0].toInt()).start()
    println("backend listening on ${backend.baseUrl}")
}
