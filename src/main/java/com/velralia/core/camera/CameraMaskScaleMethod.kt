/*
 * Enumerates two mask scale methods, each carrying a lowercase string value.
 */
package com.velralia.core.camera

enum class CameraMaskScaleMethod(val value: String) {

    PREVIEW("preview"),

    INTERFACE("interface")

}
