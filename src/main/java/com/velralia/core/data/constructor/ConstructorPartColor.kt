/*
 * A constructor part with a list of int colors and a mutable selected index; an out-of-range index
 * yields null instead of throwing.
 */
package com.velralia.core.data.constructor

data class ConstructorPartColor(

    override val id: String,
    val material: String,
    val colorIconUrl: String,
    val colors: List<Int>,
    var selectedColorIndex: Int,
    val style: String

) : ConstructorPart {

    fun getSelectedColor(): Int? {
        return if (selectedColorIndex > -1 && colors.size > selectedColorIndex) {
            colors[selectedColorIndex]
        } else {
            null
        }
    }

}
