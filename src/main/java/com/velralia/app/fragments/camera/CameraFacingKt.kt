/*
 * Maps an integer facing code to the matching MiraCameraFacing value, with a fallback for codes
 * that match no known facing.
 */
@file:JvmName("CameraFacingKt")

package com.velralia.app.fragments.camera

import com.velralia.mira.MiraCameraFacing

fun Int.cameraFacingToMiraCameraFacing(): MiraCameraFacing {
    return when (this) {
        CameraFacing.FRONT.value -> {
            MiraCameraFacing.FRONT
        }
        CameraFacing.BACK.value -> {
            MiraCameraFacing.BACK
        }
        else -> {
            MiraCameraFacing.UNKNOWN
        }
    }
}
