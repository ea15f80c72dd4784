/*
 * A constructor part with templates and a mutable selected index; getSelectedTemplate returns null
 * when the index is negative or too large, e.g. index 3 with three templates.
 */
package com.velralia.core.data.constructor

import com.velralia.core.data.Template

data class ConstructorPartImage(

    override val id: String,
    val name: String,
    val templates: List<Template>,
    var selectedTemplateIndex: Int,
    val style: String

) : ConstructorPart {

    fun getSelectedTemplate(): Template? {
        return if (selectedTemplateIndex > -1 && templates.size > selectedTemplateIndex) {
            templates[selectedTemplateIndex]
        } else {
            null
        }
    }

}
