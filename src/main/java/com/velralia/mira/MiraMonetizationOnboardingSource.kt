/*
 * Entry points into monetization onboarding with their string keys; most keys are the constant
 * name lowercased, but SEARCH is app_search.
 */
package com.velralia.mira

enum class MiraMonetizationOnboardingSource(val value: String) {
    ONBOARDING("onboarding"),
    MAIN_GRID_BUTTON("main_grid_button"),
    MAIN("main"),
    FRIENDMOJI("friendmoji"),
    SEARCH("app_search"),
    STORIES("stories"),
    EXPORT_STICKERPACKS("export_stickerpacks"),
    SETTINGS("settings"),
    DEEPLINK("deeplink"),
    KEYBOARD("keyboard"),
    IMESSAGE("imessage"),
    FACE_CONSTRUCTOR("face_constructor")
}
