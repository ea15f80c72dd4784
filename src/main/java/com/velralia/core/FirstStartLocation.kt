package com.velralia.core

/**
 * Место где впервые запустили приложение. На данный момент это или Превью камеры или выбор мемоджи
 */
enum class FirstStartLocation(val value: String) {
    /**
     * value holds the lowercase string for each location, separate from the enum name.
     */
    CAMERA("camera"),
    MEMOJI("memoji")
}
