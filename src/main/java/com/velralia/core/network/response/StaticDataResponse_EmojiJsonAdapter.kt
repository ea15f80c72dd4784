/*
 * Converts a StaticDataResponse.Emoji to and from a JSON object through Moshi, mapping snake_case
 * keys such as is_friendmoji and slug onto the Kotlin properties. fromJson accepts keys in any
 * order, skips unknown ones, and throws on a null value for every field except dyn_set. It records
 * which defaultable fields appeared in an int mask, then builds the object through Kotlin's
 * default-arguments constructor, cached in constructorRef, so absent optional fields take Emoji's
 * declared defaults. toJson writes all eleven keys in one fixed order.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StaticDataResponse_EmojiJsonAdapter(moshi: Moshi) : JsonAdapter<StaticDataResponse.Emoji>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson match on that
     * index, so reordering or inserting names shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "is_friendmoji",
            "language", "slug", "dyn_set", "animated", "paid", "suggestions", "suggestions_hidden",
            "categories", "changeable_emotion")

    /**
     * Shared by id, language and slug.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Shared by is_friendmoji, animated, paid and changeable_emotion.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isFriendmoji")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "dynSet")

    /**
     * Shared by suggestions, suggestions_hidden and categories.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "suggestions")

    @Volatile
    private var constructorRef: Constructor<StaticDataResponse.Emoji>? = null

    override fun toString(): String = buildString(46) { append("GeneratedJsonAdapter(").append("StaticDataResponse.Emoji").append(')') }

    /**
     * Example: {"id":"a","is_friendmoji":true,"language":"en","slug":"s","paid":true} clears only
     * bit 6, so mask ends as 0xffffffbf. The constructor then takes paid from the JSON and applies
     * Emoji's own defaults to every parameter whose bit is still set.
     */
    override fun fromJson(reader: JsonReader): StaticDataResponse.Emoji {
        var id: String? = null
        var isFriendmoji: Boolean? = null
        var language: String? = null
        var emotion: String? = null
        var dynSet: String? = null
        // These false values, and the null lists below, only fill argument slots. When a field's
        // mask bit stays set, the constructor replaces the value passed with the declared default.
        var animated = false
        var paid = false
        var suggestions: List<String>? = null
        var suggestionsHidden: List<String>? = null
        var categories: List<String>? = null
        var emotionChangeable = false
        // Each cleared bit marks a defaulted parameter that was present in the stream
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A -1 result has not consumed the name, so skipName and then skipValue drop
                    // both before the loop moves to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // The four required fields clear no mask bit. A present null throws here at once,
                // while a key that never appears is caught after the loop by missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> isFriendmoji = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isFriendmoji", "is_friendmoji", reader)
                2 -> language = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("language", "language", reader)
                // The JSON key slug fills the emotion property.
                3 -> emotion = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("emotion", "slug", reader)
                4 -> {
                    // dyn_set takes null and still clears bit 4 (0x10), so an explicit null is
                    // kept rather than replaced by the default.
                    dynSet = nullableStringAdapter.fromJson(reader)
                    // We expect only String or null objects there. In that case
                    // we can ignore absence of property in the stream
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    animated = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("animated", "animated", reader)
                    // Each bit matches the parameter's position in the constructor: 0xffffffdf is
                    // ~0x20, which is bit 5, and animated is the sixth parameter.
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    paid = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("paid", "paid", reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    suggestions = listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("suggestions", "suggestions", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    suggestionsHidden = listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("suggestionsHidden", "suggestions_hidden", reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    categories = listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("categories", "categories", reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    emotionChangeable = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isEmotionChangeable", "changeable_emotion", reader)
                    mask = mask and 0xfffffbff.toInt()
                }
            }
        }
        reader.endObject()
        // These types must match Emoji's primary constructor in order, followed by the Int mask
        // and the DefaultConstructorMarker. Any property change in Emoji needs the same change
        // here and in fromJson.
        val localConstructor: Constructor<StaticDataResponse.Emoji> = constructorRef ?:
                StaticDataResponse.Emoji::class.java.getDeclaredConstructor(String::class.java,
                Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, List::class.java, List::class.java, List::class.java,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // The trailing null fills the marker slot.
        val result = localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                isFriendmoji ?: throw Util.missingProperty("isFriendmoji", "is_friendmoji", reader),
                language ?: throw Util.missingProperty("language", "language", reader),
                emotion ?: throw Util.missingProperty("emotion", "slug", reader),
                dynSet,
                animated,
                paid,
                suggestions,
                suggestionsHidden,
                categories,
                emotionChangeable,
                mask,
                null
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value: StaticDataResponse.Emoji?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written with the same names that options reads, so toJson output parses back
        // through fromJson.
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("is_friendmoji")
        booleanAdapter.toJson(writer, value.isFriendmoji)
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("slug")
        stringAdapter.toJson(writer, value.emotion)
        writer.name("dyn_set")
        nullableStringAdapter.toJson(writer, value.dynSet)
        writer.name("animated")
        booleanAdapter.toJson(writer, value.animated)
        writer.name("paid")
        booleanAdapter.toJson(writer, value.paid)
        writer.name("suggestions")
        listOfStringAdapter.toJson(writer, value.suggestions)
        writer.name("suggestions_hidden")
        listOfStringAdapter.toJson(writer, value.suggestionsHidden)
        writer.name("categories")
        listOfStringAdapter.toJson(writer, value.categories)
        writer.name("changeable_emotion")
        booleanAdapter.toJson(writer, value.isEmotionChangeable)
        writer.endObject()
    }
}
