/*
 * Maps each FaceStyle to the MiraFaceStyle of the same name; this exhaustive when must grow with
 * the enum.
 */
@file:JvmName("FaceStyleKt")

package com.velralia.core.data

import com.velralia.mira.MiraFaceStyle

val FaceStyle.mira: MiraFaceStyle
    get() = when (this) {
        FaceStyle.KENGA -> MiraFaceStyle.KENGA
        FaceStyle.ANIME -> MiraFaceStyle.ANIME
        FaceStyle.MAU -> MiraFaceStyle.MAU
    }
