/*
 * Pairs each background kind with a lowercase string equal to its lowercased name.
 */
package com.velralia.mira

enum class MiraStoryBackgroundType(val value: String) {
    DEFAULT("default"),
    CAMERA("camera"),
    GALLERY("gallery"),
    TEMPLATE("template")
}
