/*
 * Converts a legacy camera facing constant to MiraCameraFacing, returning UNKNOWN for any value
 * that is neither front nor back.
 */
@file:JvmName("CameraFacingKt")

package com.velralia.app.camera

import com.velralia.mira.MiraCameraFacing

fun Int.cameraFacingToMiraCameraFacing(): MiraCameraFacing {
    return when {
        this == CameraFacing.FRONT.value -> MiraCameraFacing.FRONT
        this == CameraFacing.BACK.value -> MiraCameraFacing.BACK
        else -> MiraCameraFacing.UNKNOWN
    }
}
