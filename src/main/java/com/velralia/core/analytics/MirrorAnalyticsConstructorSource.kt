/*
 * Entry points into the constructor, each with its analytics string value.
 */
package com.velralia.core.analytics

enum class MirrorAnalyticsConstructorSource(val value: String) {
    MAIN("main"),
    FACEPICKER("facepicker"),
    CAMERA("camera")
}
