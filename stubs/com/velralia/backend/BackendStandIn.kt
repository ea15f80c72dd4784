/*
 * Stand-in for the app's backend (the Mirror API server behind the API base URL and the image host
 * of its sticker/face URL templates), which can't be had. A small HTTP server on a free local port
 * of 127.0.0.1 (the JDK's com.sun.net.httpserver) that the start command and the tests run. It
 * answers each /api endpoint the app calls from the request and its own state: a generated face
 * gets a new id that later calls know, selected and added faces become the user's, deleted faces
 * are gone. Sticker, face and icon images are plain one-colour PNG/GIF/WebP images of the size the
 * URL asks for. It renders nothing; its face check is plain: the region that stands out from the
 * picture's background is the face (none, or a body that is no image: no face; too wide: tilted;
 * too small: an infant).
 */
package com.velralia.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO

class BackendStandIn {

    private class Face(
        val id: String,
        val style: String,
        var version: Int,
        val parts: MutableMap<String, Int> = mutableMapOf()
    )

    private class StickerPack(val id: String, val json: JsonObject)

    // One catalogue sticker: numeric id, slug, words, categories.
    private class CatalogueSticker(
        val id: Int,
        val slug: String,
        val words: List<String>,
        val categories: List<String>,
        val isFriendmoji: Boolean = false,
        val isAnimated: Boolean = false,
        val isPaid: Boolean = false,
        val dynSet: String? = null
    )

    private val catalogue = listOf(
        CatalogueSticker(1, "happy", listOf("happy", "smile", "mood"), listOf("positive")),
        CatalogueSticker(2, "sad", listOf("sad", "cry", "mood"), listOf("positive")),
        CatalogueSticker(3, "love", listOf("love", "heart", "mood"), listOf("positive", "hi"), isPaid = true),
        CatalogueSticker(4, "laugh", listOf("laugh", "lol", "mood"), listOf("positive"), isAnimated = true),
        CatalogueSticker(5, "hello", listOf("hello", "hi"), listOf("hi"), dynSet = "today"),
        CatalogueSticker(6, "hug", listOf("hug", "friend"), listOf("3"), isFriendmoji = true),
        CatalogueSticker(7, "high_five", listOf("high five", "yes"), listOf("3"), isFriendmoji = true)
    )
    // Ids as the app's main screen names its categories (RemoteConfigRepository.mainScreenCategories).
    private val categories = listOf(Triple("positive", "Emotions", "FF8800"), Triple("hi", "Greetings", "2288FF"), Triple("3", "Friends", "22AA44"))
    private val styles = listOf("kenga", "anime", "mau")

    private val lock = Any()
    private val faces = mutableMapOf<String, Face>()
    // The user's faces in the order get_emojis lists them: the face of myself first.
    private val userFaceIds = mutableListOf<String>()
    private val stickerPacks = mutableMapOf<String, StickerPack>()
    // The stars each rated face was given through /api/face_rate.
    val faceRatings = mutableMapOf<String, Int>()
    // The push id the app last registered through /api/onesignal.
    var oneSignalPlayerId: String? = null
        private set
    // The image URLs the app asked for, in order.
    val imageRequests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    private var nextId = 1

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}"

    fun start(): BackendStandIn {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (t: Throwable) {
                respond(exchange, 500, "text/plain", (t.message ?: t.toString()).toByteArray())
            } finally {
                exchange.close()
            }
        }
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val query = parseForm(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes()
        val isForm = exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true
        val params = if (isForm) query + parseForm(String(body)) else query
        if (!path.startsWith("/api/")) {
            imageRequests += "$baseUrl${exchange.requestURI}"
            val image = image(path, query) ?: return respond(exchange, 404, "text/plain", "not found".toByteArray())
            return respond(exchange, 200, image.first, image.second)
        }
        val answer: JsonElement = synchronized(lock) {
            when (path) {
                "/api/config" -> ok {
                    put("memoji_url_v3", "$baseUrl/stickers/memoji/{face}/{version}/{sticker}.{format}")
                    put("friendmoji_url_v3", "$baseUrl/stickers/friendmoji/{face1}/{version1}/{face2}/{version2}/{sticker}.{format}")
                }
                "/api/static_data" -> staticData(params["locale"] ?: "en-US")
                "/api/get_emojis" -> ok { putJsonArray("faces") { userFaceIds.forEach { add(faceJson(faces.getValue(it))) } } }
                "/api/emojis_sort" -> emojisSort(params)
                "/api/dynamic_data" -> ok {
                    // Each dyn set gets today's value from the local time the app sends.
                    putJsonObject("sets") { putJsonObject("today") { put("dyn", params["localtime"]?.take(10) ?: "") } }
                }
                "/api/generate" -> generate(body, params)
                "/api/select" -> select(params)
                "/api/add_friend" -> addFriend(params)
                "/api/delete_face" -> withFace(params) { face ->
                    faces.remove(face.id)
                    userFaceIds.remove(face.id)
                    ok {}
                }
                "/api/face_rate" -> withFace(params) { face ->
                    val stars = params["stars"]?.toIntOrNull()
                    if (stars == null) error("no_stars") else ok { faceRatings[face.id] = stars }
                }
                "/api/get_all_parts" -> withFace(params) { getAllParts(it) }
                "/api/apply_parts" -> withFace(params) { applyParts(it, params) }
                "/api/apply_parts_session" -> withFace(params) { ok { put("session_id", UUID.randomUUID().toString()) } }
                "/api/custom_emojis" -> customEmojis()
                "/api/generate_telegram_stickerpack" -> withFace(params) {
                    ok { put("url", "https://t.me/addstickers/velralia_${nextId++}_${params["stickers"]?.count { it == ',' }?.plus(1)}") }
                }
                "/api/associate" -> ok {
                    put("face_id", userFaceIds.firstOrNull())
                    put("profile_id", "profile_${params["provider"]}_${params["access_token"]?.hashCode()}")
                }
                "/api/exterminate" -> {
                    faces.clear()
                    userFaceIds.clear()
                    stickerPacks.clear()
                    ok {}
                }
                "/api/onesignal" -> {
                    oneSignalPlayerId = params["onesignal_player_id"]
                    ok {}
                }
                "/api/participate" -> ok {}
                "/api/external_token" -> ok { put("external_token", UUID.randomUUID().toString()) }
                "/api/session" -> ok {
                    put("session", UUID.randomUUID().toString())
                    put("session_id", "session_${params["user_id"]}")
                }
                // One US dollar in the asked currency.
                "/api/currency" -> buildJsonObject { put("rate", mapOf("USD" to 1.0, "EUR" to 0.92, "GBP" to 0.79, "RUB" to 90.0)[params["currency"]] ?: 1.0) }
                "/api/share_stickerpack" -> shareStickerPack(Json.parseToJsonElement(String(body)).jsonObject)
                "/api/stickerpack" -> stickerPacks[params["pack_id"]]?.json ?: return respond(exchange, 404, "text/plain", "no pack".toByteArray())
                "/api/stickerpack_feed" -> stickerPackFeed()
                "/api/collage_templates" -> buildJsonObject {
                    putJsonObject("1") { put("people", "1"); put("source", "$baseUrl/collages/1.png?sz=1024") }
                    putJsonObject("2") { put("people", "2"); put("source", "$baseUrl/collages/2.png?sz=1024") }
                }
                "/api/fitting_room" -> buildJsonObject {
                    putJsonArray("items") {
                        for (id in 1..3) addJsonObject {
                            put("preview_url", "$baseUrl/fitting_room/$id.png?sz=256")
                            put("source_url", "$baseUrl/fitting_room/$id.png?sz=1024")
                            put("id", "$id")
                        }
                    }
                }
                "/api/merch" -> buildJsonArray {
                    addJsonObject {
                        put("name", "T-shirt")
                        put("product_id", "tshirt")
                        putJsonArray("colors") {
                            addJsonObject { put("id", "white"); put("hex", "#FFFFFF"); put("price", 19.99) }
                            addJsonObject { put("id", "black"); put("hex", "#000000"); put("price", 24.99) }
                        }
                        putJsonObject("sticker_id") { put("kenga", 1); put("anime", 1); put("mau", 1) }
                    }
                }
                else -> return respond(exchange, 404, "text/plain", "no endpoint $path".toByteArray())
            }
        }
        // A client without a session gets one, as the app's cookie jar expects.
        if (exchange.requestHeaders.getFirst("Cookie")?.contains("session=") != true) {
            exchange.responseHeaders.add("Set-Cookie", "session=${UUID.randomUUID()}; Path=/")
        }
        respond(exchange, 200, "application/json", answer.toString().toByteArray())
    }

    private fun ok(block: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit): JsonObject = buildJsonObject {
        put("ok", true)
        block()
    }

    private fun error(code: String): JsonObject = buildJsonObject {
        put("ok", false)
        put("error_code", code)
    }

    private fun withFace(params: Map<String, String>, block: (Face) -> JsonElement): JsonElement {
        val face = faces[params["face_id"]] ?: return error("face_not_found")
        return block(face)
    }

    private fun faceIconUrl(face: Face) = "$baseUrl/faces/${face.id}/${face.version}.png?sz=256"

    private fun faceJson(face: Face) = buildJsonObject {
        put("id", face.id)
        put("icon_url", faceIconUrl(face))
        put("version", "${face.version}")
        put("style", face.style)
        put("editable", true)
    }

    private fun staticData(locale: String) = ok {
        putJsonObject("categories") {
            categories.forEachIndexed { index, (id, name, color) ->
                putJsonObject(id) { put("color", color); put("name", name); put("sort_order", index) }
            }
        }
        putJsonArray("emojis") {
            for (sticker in catalogue) addJsonObject {
                put("id", "${sticker.id}")
                put("is_friendmoji", sticker.isFriendmoji)
                put("language", locale)
                put("slug", sticker.slug)
                put("dyn_set", sticker.dynSet)
                put("animated", sticker.isAnimated)
                put("paid", sticker.isPaid)
                put("changeable_emotion", !sticker.isFriendmoji)
                putJsonArray("suggestions") { sticker.words.forEach { add(it) } }
                putJsonArray("categories") { sticker.categories.forEach { add(it) } }
            }
        }
        putJsonArray("stories") { addJsonObject { put("id", "1"); put("key", "story_pose") } }
    }

    private fun emojisSort(params: Map<String, String>): JsonElement {
        if (faces[params["face1"]] == null) return error("face_not_found")
        // Friendmoji stickers for a pair of faces, the others for one face.
        val isPair = params["face2"] != null
        // The app ends the list with a comma: the blank last id asks for the sort of all stickers.
        val categoryIds = params["categories"].orEmpty().let { if (it.isEmpty()) emptyList() else it.split(',') }
        return ok {
            putJsonObject("categories") {
                for (categoryId in categoryIds) putJsonObject(categoryId) {
                    putJsonArray("emojis") {
                        catalogue.filter { (categoryId.isEmpty() || categoryId in it.categories) && it.isFriendmoji == isPair }
                            .forEach { addJsonObject { put("id", "${it.id}"); put("invisible", false) } }
                    }
                }
            }
        }
    }

    private fun generate(body: ByteArray, params: Map<String, String>): JsonElement {
        val picture = if (body.isEmpty()) null else ImageIO.read(ByteArrayInputStream(body))
        if (picture == null) return error("face_not_detected")
        // The face is the part of the picture that differs from its background (the top-left
        // pixel's colour); a picture with nothing on it has no face.
        val face = faceBox(picture) ?: return error("face_not_detected")
        // A face much wider than tall lies on its side; one under a quarter of the picture's
        // shorter side is a small (infant's) face.
        if (face.width * 2 > face.height * 3) return error("too_much_tilt")
        if (minOf(face.width, face.height) * 4 < minOf(picture.width, picture.height)) return error("infant_detected")
        val batch = styles.map { Face("face${nextId++}", it, 1) }
        batch.forEach { faces[it.id] = it }
        // A face made from the user's own photo becomes the user's; a contact's waits for
        // select/add_friend.
        if (params["source"] != "contacts") {
            userFaceIds.addAll(0, batch.map { it.id })
        }
        return ok {
            putJsonObject("faces") {
                batch.forEach { face ->
                    putJsonObject(face.style) {
                        put("face_id", face.id)
                        put("face_version", "${face.version}")
                        put("icon_url", faceIconUrl(face))
                    }
                }
            }
            put("editable", true)
        }
    }

    // The bounds of the pixels whose colour differs from the top-left one, or null if none does.
    private fun faceBox(picture: BufferedImage): java.awt.Rectangle? {
        val background = picture.getRGB(0, 0)
        var box: java.awt.Rectangle? = null
        for (y in 0 until picture.height) for (x in 0 until picture.width) {
            if (picture.getRGB(x, y) != background) {
                box = box?.apply { add(java.awt.Rectangle(x, y, 1, 1)) } ?: java.awt.Rectangle(x, y, 1, 1)
            }
        }
        return box
    }

    private fun select(params: Map<String, String>): JsonElement = withFace(params) { face ->
        userFaceIds.remove(face.id)
        // switch=1 makes the face the user's own, listed first.
        if (params["switch"] == "1") userFaceIds.add(0, face.id) else userFaceIds.add(face.id)
        ok {}
    }

    private fun addFriend(params: Map<String, String>): JsonElement {
        val ids = params["face_id"].orEmpty().split(',').filter { it.isNotEmpty() }
        if (ids.any { it !in faces }) return error("face_not_found")
        if (ids.any { it == userFaceIds.firstOrNull() }) return error("cant_add_yourself")
        ids.filter { it !in userFaceIds }.forEach { userFaceIds.add(it) }
        return ok { putJsonObject("faces") { ids.forEach { putJsonObject(it) { put("face_id", it) } } } }
    }

    private fun getAllParts(face: Face) = ok {
        put("color_icon_url", "$baseUrl/colors/icon.png")
        put("style", face.style)
        putJsonArray("tabs") {
            addJsonObject {
                put("name", "hair")
                putJsonArray("templates") {
                    for (id in 1..4) addJsonObject {
                        put("id", id)
                        put("url", "$baseUrl/parts/hair/$id.png?sz=128")
                        put("selected", (face.parts["hair"] ?: 1) == id)
                    }
                }
            }
            addJsonObject {
                put("material", "skin")
                putJsonArray("colors") { listOf(0xFFE0BD, 0xD1A17A, 0x8D5524).forEach { add(it) } }
                put("selected_color", face.parts["skin"] ?: 0xFFE0BD)
            }
        }
    }

    private fun applyParts(face: Face, params: Map<String, String>): JsonElement {
        // Parts come as one JSON object per kind ("parts", "colors", "clothes") or one field each.
        val chosen = mutableMapOf<String, Int>()
        for ((key, value) in params - setOf("face_id", "preview", "session", "emotion")) {
            if (value.startsWith("{")) {
                Json.parseToJsonElement(value).jsonObject.forEach { (name, number) -> chosen[name] = number.jsonPrimitive.int }
            } else {
                chosen[key] = value.toIntOrNull() ?: return error("invalid_parts")
            }
        }
        val isPreview = params["preview"] == "1"
        if (!isPreview) {
            face.parts.putAll(chosen)
            face.version++
        }
        // The face's new image comes back with the preview and with the applied change alike
        return ok {
            put("face", faceJson(face))
            putJsonObject("emoji") { put("base64", Base64.getEncoder().encodeToString(solidImage("png", 256, colorOf("${face.id}$chosen")))) }
        }
    }

    private fun customEmojis() = ok {
        putJsonArray("emojis") {
            catalogue.filter { !it.isFriendmoji }.forEach { sticker ->
                addJsonObject {
                    put("default_emotion", sticker.slug)
                    put("default_text_color", "#000000")
                    put("id", sticker.id)
                    putJsonObject("text_bbox") { put("x0", 0.1); put("y0", 0.7); put("width", 0.8); put("height", 0.2) }
                }
            }
        }
        putJsonArray("emotions") { catalogue.forEach { addJsonObject { put("key", it.slug) } } }
    }

    private fun shareStickerPack(request: JsonObject): JsonElement {
        val id = "pack${nextId++}"
        val stickers = request["stickers"]?.jsonArray.orEmpty().map { it.jsonObject }
        val faceMyself = faces[stickers.firstOrNull()?.get("face_myself")?.jsonPrimitive?.content]
        val pack = buildJsonObject {
            put("pack_id", id)
            put("name", request["name"] ?: JsonPrimitive(""))
            put("locale", request["language"] ?: JsonPrimitive("en-US"))
            put("style", faceMyself?.style ?: "kenga")
            put("premium", stickers.any { sticker -> catalogue.any { it.isPaid && "${it.id}" == sticker["emoji"]?.jsonPrimitive?.content } })
            putJsonArray("stickers") {
                for (sticker in stickers) addJsonObject {
                    val me = faces[sticker["face_myself"]?.jsonPrimitive?.content]
                    val friend = faces[sticker["face_friend"]?.jsonPrimitive?.content]
                    put("sticker_id", sticker["emoji"]?.jsonPrimitive?.int)
                    put("face_id", me?.id)
                    put("face_version", "${me?.version}")
                    if (friend != null) {
                        put("friend_face_id", friend.id)
                        put("friend_face_version", "${friend.version}")
                    }
                }
            }
        }
        stickerPacks[id] = StickerPack(id, pack)
        return pack
    }

    private fun stickerPackFeed() = buildJsonObject {
        // One suggested pack per style and per word of the catalogue (the app keeps those with enough stickers), made of the user's face.
        putJsonObject("stickerpacks") {
            for (style in styles) putJsonArray(style) {
                val face = userFaceIds.map { faces.getValue(it) }.firstOrNull { it.style == style }
                val memojis = catalogue.filter { !it.isFriendmoji }
                for (word in memojis.flatMap { it.words }.distinct()) addJsonObject {
                    val stickers = memojis.filter { word in it.words }
                    put("pack_id", "feed_${style}_$word")
                    put("name", word)
                    put("locale", "en-US")
                    put("style", style)
                    put("premium", stickers.all { it.isPaid })
                    putJsonArray("stickers") {
                        if (face != null) for (sticker in stickers) addJsonObject {
                            put("face_id", face.id)
                            put("face_version", "${face.version}")
                            put("sticker_id", sticker.id)
                            put("url", "$baseUrl/stickers/memoji/${face.id}/${face.version}/${sticker.id}.png")
                        }
                    }
                    put("suggestion", word)
                    put("emotion", stickers.first().slug)
                }
            }
        }
    }

    /**
     * An image for a path of the image host, or null when it names a face that doesn't exist.
     */
    private fun image(path: String, query: Map<String, String>): Pair<String, ByteArray>? {
        val segments = path.trim('/').split('/')
        val faceIds = when (segments.firstOrNull()) {
            "faces" -> listOf(segments.getOrNull(1))
            "stickers" -> if (segments.getOrNull(1) == "friendmoji") listOf(segments.getOrNull(2), segments.getOrNull(4)) else listOf(segments.getOrNull(2))
            "parts", "colors", "collages", "fitting_room", "notifications" -> emptyList()
            else -> return null
        }
        if (faceIds.any { it == null || it !in synchronized(lock) { faces.keys } }) return null
        val format = path.substringAfterLast('.', "png")
        val size = query["sz"]?.toIntOrNull()?.coerceIn(1, 2048) ?: 512
        return "image/$format" to solidImage(format, size, colorOf(path))
    }

    // A colour per path, so different stickers and faces tell apart.
    private fun colorOf(key: String): Int = 0xFF000000.toInt() or (key.hashCode() and 0xFFFFFF)

    private fun solidImage(format: String, size: Int, argb: Int): ByteArray {
        if (format == "webp") return solidWebp(size, argb)
        val image = BufferedImage(size, size, if (format == "gif") BufferedImage.TYPE_INT_RGB else BufferedImage.TYPE_INT_ARGB)
        val graphics = image.createGraphics()
        graphics.color = java.awt.Color(argb, true)
        graphics.fillRect(0, 0, size, size)
        graphics.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, if (format == "gif") "gif" else "png", it) }.toByteArray()
    }

    /**
     * A lossless WebP (VP8L) of one colour: every prefix code has a single symbol, so the pixels
     * take no bits at all.
     */
    private fun solidWebp(size: Int, argb: Int): ByteArray {
        val bits = ByteArrayOutputStream()
        var buffer = 0L
        var count = 0
        fun write(value: Int, width: Int) {
            buffer = buffer or ((value.toLong() and ((1L shl width) - 1)) shl count)
            count += width
            while (count >= 8) {
                bits.write((buffer and 0xFF).toInt())
                buffer = buffer ushr 8
                count -= 8
            }
        }
        write(0x2f, 8)
        write(size - 1, 14)
        write(size - 1, 14)
        write(1, 1) // alpha is used
        write(0, 3) // version
        write(0, 1) // no transform
        write(0, 1) // no colour cache
        write(0, 1) // no meta prefix codes
        // Green, red, blue, alpha: a simple code of one 8-bit symbol each.
        for (shift in listOf(8, 16, 0, 24)) {
            write(1, 1)
            write(0, 1)
            write(1, 1)
            write((argb ushr shift) and 0xFF, 8)
        }
        // Distance: a simple code of the one 1-bit symbol 0.
        write(1, 1)
        write(0, 1)
        write(0, 1)
        write(0, 1)
        if (count > 0) write(0, 8 - count)
        val data = bits.toByteArray()
        val padded = data.size + data.size % 2
        val out = ByteArrayOutputStream()
        fun int32(value: Int) = (0..3).forEach { out.write((value ushr (8 * it)) and 0xFF) }
        out.write("RIFF".toByteArray())
        int32(4 + 8 + padded)
        out.write("WEBPVP8L".toByteArray())
        int32(data.size)
        out.write(data)
        if (padded > data.size) out.write(0)
        return out.toByteArray()
    }

    private fun parseForm(raw: String?): Map<String, String> = raw.orEmpty().split('&')
        .filter { it.isNotEmpty() }
        .associate { pair ->
            URLDecoder.decode(pair.substringBefore('='), "UTF-8") to URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }

    private fun respond(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
