/*
 * Pairs each content kind with a snake_case string that equals its lowercased name; Kotlin allows
 * the trailing comma after the last constant.
 */
package com.velralia.mira

enum class MiraGeefyContentType(val value: String) {
    AVATAR_WITH_CAMERA("avatar_with_camera"),
    CAMERA_WITH_GIF("camera_with_gif"),
    CAMERA_WITH_CAMERA("camera_with_camera"),
    GALLERY_WITH_GIF("gallery_with_gif"),
    GALLERY_WITH_CAMERA("gallery_with_camera"),
    TEMPLATE_WITH_GIF("template_with_gif"),
    TEMPLATE_WITH_CAMERA("template_with_camera"),
}
