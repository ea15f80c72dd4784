/*
 * Turns a parts listing into constructor part models. Each tab becomes a colour part, an image
 * part, or a combined image-with-colour part, depending on which of name, material, colours and
 * templates it carries. Tabs that fit none of these cases are dropped. Tab first converts its raw
 * templates into TemplateData, and that converted list decides which case a tab falls into. Both
 * faceStyle and constructorParts are computed once, at construction, from the parsed fields.
 */
package com.velralia.core.network.response

import com.velralia.core.data.FaceStyle
import com.velralia.core.data.TemplateData
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.data.constructor.ConstructorPartColor
import com.velralia.core.data.constructor.ConstructorPartImage
import com.velralia.core.data.constructor.ConstructorPartImageWithColor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetAllPartsResponse(
    @Json(name = "color_icon_url") val colorIconUrl: String,
    @Json(name = "style") val style: String,
    @Json(name = "tabs") val tabs: List<Tab>,
    // Clothes tabs by clothes category id; absent for faces without clothes.
    @Json(name = "clothes") val clothes: Map<String, List<Tab>>? = null
) : MirrorResponse() {

    /**
     * Derived from style when the object is built; the JSON adapter neither reads nor writes it.
     */
    @Transient
    val faceStyle: FaceStyle = FaceStyle.withValue(style)

    @Transient
    val constructorParts: List<ConstructorPart> = tabs.mapNotNull { tab ->
        when {
            // Colour-only case. The selected index is indexOf(selectedColor), so it is -1 when
            // selectedColor is null or not in colors. For example, colors [5, 9] with
            // selectedColor 7 gives -1.
            tab.material != null && tab.colors.isNotEmpty() && tab.templatesStrong.isEmpty() ->
                ConstructorPartColor(
                    tab.material,
                    tab.material,
                    colorIconUrl,
                    tab.colors,
                    tab.colors.indexOf(tab.selectedColor),
                    style
                )
            // Image-only case. The selected index is the first template whose selected flag is
            // true, or -1 if none is.
            tab.name != null && tab.templatesStrong.isNotEmpty() && tab.colors.isEmpty() ->
                ConstructorPartImage(
                    tab.name,
                    tab.name,
                    tab.templatesStrong,
                    tab.templatesStrong.indexOfFirst { it.selected },
                    style
                )
            // Both colours and templates are present, which needs both name and material. A tab
            // with both lists but a null name or material matches no branch and becomes null, so
            // it is dropped.
            tab.name != null && tab.material != null && tab.colors.isNotEmpty() && tab.templatesStrong.isNotEmpty() ->
                ConstructorPartImageWithColor(
                    tab.name,
                    ConstructorPartImage(
                        tab.name,
                        tab.name,
                        tab.templatesStrong,
                        tab.templatesStrong.indexOfFirst { it.selected },
                        style
                    ),
                    ConstructorPartColor(
                        tab.material,
                        tab.material,
                        colorIconUrl,
                        tab.colors,
                        tab.colors.indexOf(tab.selectedColor),
                        style
                    )
                )
            else -> null
        }
    }

    @JsonClass(generateAdapter = true)
    data class Tab(
        @Json(name = "name") val name: String? = null,
        @Json(name = "material") val material: String? = null,
        @Json(name = "colors") val colors: List<Int> = emptyList(),
        @Json(name = "selected_color") val selectedColor: Int?,
        @Json(name = "templates") val templates: List<Template> = emptyList(),
        // Colours given by id and ARGB value instead of a palette index on the colour icon.
        @Json(name = "colors_advanced") val colorsAdvanced: List<ColorAdvanced> = emptyList()
    ) {
        @JsonClass(generateAdapter = true)
        data class ColorAdvanced(
            val id: Int,
            val color: Int
        )

        @JsonClass(generateAdapter = true)
        data class Template(
            val id: Int,
            val url: String,
            val selected: Boolean?
        )

        /**
         * A null selected flag becomes false here, so indexOfFirst above only counts templates
         * explicitly marked selected.
         */
        @Transient
        val templatesStrong = templates.map {
            TemplateData(
                it.id,
                it.url,
                it.selected ?: false
            )
        }
    }
}
