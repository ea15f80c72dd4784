/*
 * Places where monetization onboarding first appears, each as a snake_case key, with DO_NOT_SHOW
 * among them.
 */
package com.velralia.mira

enum class MiraMonetizationOnboardingFirstStartLocation(val value: String) {
    AFTER_CAMERA("after_camera"),
    AFTER_FACE_STYLE("after_face_style"),
    AFTER_CONSTRUCTOR("after_constructor"),
    DO_NOT_SHOW("do_not_show"),
    AFTER_GDPR("after_gdpr")
}
