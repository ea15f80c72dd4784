/*
 * Captures ExportStickerPackUseCase as a Kodein type token so lookups keep the full type.
 */
package com.velralia.app

import com.velralia.app.fragments.main.stickerpacks.ExportStickerPackUseCase
import org.kodein.di.TypeReference

class Binding13ExportStickerPackUseCaseTypeReference : TypeReference<ExportStickerPackUseCase>()
