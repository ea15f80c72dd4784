/*
 * Maps each export target to the MiraExportStickerPackSource constant of the same name; because
 * the when has no else branch, adding a target fails to compile until it gets a mapping here.
 */
@file:JvmName("StickerPackExportTargetKt")

package com.velralia.core.stickerpacks

import com.velralia.mira.MiraExportStickerPackSource

val StickerPackExportTarget.mira: MiraExportStickerPackSource get() = when(this) {
    StickerPackExportTarget.WHATSAPP -> MiraExportStickerPackSource.WHATSAPP
    StickerPackExportTarget.TELEGRAM -> MiraExportStickerPackSource.TELEGRAM
    StickerPackExportTarget.GBOARD -> MiraExportStickerPackSource.GBOARD
    StickerPackExportTarget.PHOTOS -> MiraExportStickerPackSource.PHOTOS
}
