/*
 * Defines the two camera facings, each with an integer code.
 */
package com.velralia.app.fragments.camera

enum class CameraFacing(val value: Int) {
    FRONT(1),

    BACK(0)
}
