/*
 * Reads and writes GetAllPartsResponse.Tab as JSON for Moshi. fromJson walks the object once,
 * matches each name by its index in options, and reads the value with one of the adapters built in
 * the constructor. It records in a bit mask which defaulted properties appeared, then builds the
 * Tab through a reflected constructor that fills in the defaults for the absent ones. toJson
 * writes all six properties in a fixed order.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetAllPartsResponse_TabJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetAllPartsResponse.Tab>() {
  /**
   * Names are matched by index, so this order must stay in step with the branches 0 to 4 in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "material", "colors",
      "selected_color", "templates", "colors_advanced")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "colors")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "selectedColor")

  private val listOfTemplateAdapter: JsonAdapter<List<GetAllPartsResponse.Tab.Template>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      GetAllPartsResponse.Tab.Template::class.java), emptySet(), "templates")

  private val listOfColorAdvancedAdapter: JsonAdapter<List<GetAllPartsResponse.Tab.ColorAdvanced>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      GetAllPartsResponse.Tab.ColorAdvanced::class.java), emptySet(), "colorsAdvanced")

  // Synthetic defaults constructor, looked up lazily and cached.
  @Volatile
  private var constructorRef: Constructor<GetAllPartsResponse.Tab>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GetAllPartsResponse.Tab").append(')') }

  override fun fromJson(reader: JsonReader): GetAllPartsResponse.Tab {
    var name: String? = null
    var material: String? = null
    var colors: List<Int>? = null
    var selectedColor: Int? = null
    var templates: List<GetAllPartsResponse.Tab.Template>? = null
    var colorsAdvanced: List<GetAllPartsResponse.Tab.ColorAdvanced>? = null
    // A cleared bit tells the defaults constructor that the argument was supplied: bits 0, 1, 2
    // and 4 stand for name, material, colors and templates.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the index of the name in options, or -1 for a name not listed there.
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          material = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        // An explicit null here throws. A missing colors is allowed: its bit stays set and Tab's
        // default is used.
        2 -> {
          colors = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colors",
              "colors", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        // selected_color clears no bit, and null or absence both leave selectedColor null.
        3 -> selectedColor = nullableIntAdapter.fromJson(reader)
        4 -> {
          templates = listOfTemplateAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("templates", "templates", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          colorsAdvanced = listOfColorAdvancedAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("colorsAdvanced", "colors_advanced", reader)
          // Bit 5 marks colors_advanced as supplied, so its default is used only when the name is
          // absent.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader positioned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor takes the six properties, the mask and a marker. It is looked up once and
    // cached. Two threads racing here may each look it up, and both store an equivalent
    // constructor.
    val localConstructor: Constructor<GetAllPartsResponse.Tab> = this.constructorRef
        ?: GetAllPartsResponse.Tab::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, List::class.java, Int::class.javaObjectType, List::class.java,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // For example, JSON with only name and colors leaves mask0 = 0xFFFFFFFA. Bits 1, 4 and 5 stay
    // set, so material, templates and colors_advanced get Tab's defaults.
    return localConstructor.newInstance(name, material, colors, selectedColor, templates, colorsAdvanced, mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: GetAllPartsResponse.Tab?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each property is written, even when null. Whether a null name, material or selected_color
    // reaches the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("material")
    nullableStringAdapter.toJson(writer, value.material)
    writer.name("colors")
    listOfIntAdapter.toJson(writer, value.colors)
    writer.name("selected_color")
    nullableIntAdapter.toJson(writer, value.selectedColor)
    writer.name("templates")
    listOfTemplateAdapter.toJson(writer, value.templates)
    writer.name("colors_advanced")
    listOfColorAdvancedAdapter.toJson(writer, value.colorsAdvanced)
    writer.endObject()
  }
}
