/*
 * Enumerates four first-start locations, each with a lowercase string value, one being
 * DO_NOT_SHOW.
 */
package com.velralia.core.monetization

enum class MonetizationOnboardingFirstStartLocation(val value: String) {

    AFTER_CAMERA("after_camera"),
    AFTER_FACE_STYLE("after_face_style"),
    AFTER_CONSTRUCTOR("after_constructor"),
    DO_NOT_SHOW("do_not_show")

}
