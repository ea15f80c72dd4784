/*
 * Keeps per-face state in memory: a bitmap and a list of constructor parts for each face id. The
 * select methods find a part by tab id and replace it in the stored list with a copy that holds
 * the new selected index. The getters then read those indices back as maps. Call
 * putConstructorParts for a face before getSelectedColors or getSelectedTemplate. drop empties
 * both maps, so the same applies again after it.
 */
package com.velralia.core

import android.content.Context
import android.graphics.Bitmap
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.data.constructor.ConstructorPartColor
import com.velralia.core.data.constructor.ConstructorPartImage
import com.velralia.core.data.constructor.ConstructorPartImageWithColor
import com.velralia.core.extension.deleteRecursivelyQuietly
import com.velralia.core.utils.PathUtils

class FaceConstructorStorage(context: Context) {

    /**
     * Only the application context is kept; drop uses it to find the prototype photos directory.
     */
    private val context = context.applicationContext

    private var faceImages = mutableMapOf<String, Bitmap>()
    private val faceIdToConstructorParts = mutableMapOf<String, MutableList<ConstructorPart>>()

    fun putConstructorParts(faceId: String, constructorParts: List<ConstructorPart>) {
        // toMutableList makes a new list, so later selections never change the caller's list; any
        // earlier list for this face is replaced.
        faceIdToConstructorParts[faceId] = constructorParts.toMutableList()
    }

    fun getTabsForFaceId(faceId: String): List<ConstructorPart>? = faceIdToConstructorParts[faceId]

    fun selectColor(faceId: String, tabId: String, color: Int) {
        // For an unknown face, the empty fallback gives index -1 and a null tab, so nothing
        // matches and nothing is stored.
        val constructorParts = faceIdToConstructorParts[faceId] ?: mutableListOf()
        val tabIndex = constructorParts.indexOfFirst { it.id == tabId }
        val tab = constructorParts.getOrNull(tabIndex)
        when (tab) {
            is ConstructorPartColor -> {
                // indexOf returns -1 when the color is not in tab.colors, and that -1 is stored as
                // the selection.
                val selectedColorIndex = tab.colors.indexOf(color)
                // The copy is written into the stored list, so the get methods see the change at
                // once.
                constructorParts[tabIndex] = tab.copy(selectedColorIndex = selectedColorIndex)
            }
            is ConstructorPartImageWithColor -> {
                val selectedColorIndex = tab.partColor.colors.indexOf(color)
                constructorParts[tabIndex] = tab.copy(
                    partColor = tab.partColor.copy(selectedColorIndex = selectedColorIndex)
                )
            }
        }
    }

    fun getSelectedColors(faceId: String): Map<String, Int> {
        val result = mutableMapOf<String, Int>()
        // getValue throws NoSuchElementException if no parts were put for this face, or if drop
        // ran since.
        faceIdToConstructorParts.getValue(faceId).forEach { part ->
            when (part) {
                is ConstructorPartColor -> {
                    // Only parts with a non-null selected color are added; they are keyed by
                    // material, so a later part with the same material overwrites an earlier one.
                    part.getSelectedColor()?.let { selectedColor ->
                        result[part.material] = selectedColor
                    }
                }
                is ConstructorPartImageWithColor -> {
                    part.partColor.getSelectedColor()?.let { selectedColor ->
                        result[part.partColor.material] = selectedColor
                    }
                }
            }
        }
        return result
    }

    fun selectTemplate(faceId: String, tabId: String, template: Template) {
        val constructorParts = faceIdToConstructorParts[faceId] ?: mutableListOf()
        val tabIndex = constructorParts.indexOfFirst { it.id == tabId }
        val tab = constructorParts.getOrNull(tabIndex)
        when (tab) {
            is ConstructorPartImage -> {
                // Templates match by id rather than by object equality; with no match the index is
                // -1.
                val index = tab.templates.indexOfFirst { it.id == template.id }
                constructorParts[tabIndex] = tab.copy(selectedTemplateIndex = index)
            }
            is ConstructorPartImageWithColor -> {
                val index = tab.partImage.templates.indexOfFirst { it.id == template.id }
                constructorParts[tabIndex] = tab.copy(
                    partImage = tab.partImage.copy(selectedTemplateIndex = index)
                )
            }
        }
    }

    fun getSelectedTemplate(faceId: String): Map<String, Template> {
        val result = mutableMapOf<String, Template>()
        // Also throws for an unknown face; results are keyed by part name, and a later part with
        // the same name wins.
        faceIdToConstructorParts.getValue(faceId).forEach { part ->
            when (part) {
                is ConstructorPartImage -> {
                    part.getSelectedTemplate()?.let { template ->
                        result[part.name] = template
                    }
                }
                is ConstructorPartImageWithColor -> {
                    part.partImage.getSelectedTemplate()?.let { template ->
                        result[part.partImage.name] = template
                    }
                }
            }
        }
        return result
    }


    fun getFaceImage(faceId: String): Bitmap? = faceImages[faceId]

    fun hasFaceImage(faceId: String): Boolean = faceImages.containsKey(faceId)

    fun setFaceImage(faceId: String, bm: Bitmap) {
        faceImages[faceId] = bm
    }

    /**
     * Удаляет сохранённые изображения лиц, части конструктора и каталог фотографий-прототипов
     */
    fun drop() {
        faceImages.clear()
        faceIdToConstructorParts.clear()
        PathUtils.getPrototypePhotosDir(context).deleteRecursivelyQuietly()
    }
}
