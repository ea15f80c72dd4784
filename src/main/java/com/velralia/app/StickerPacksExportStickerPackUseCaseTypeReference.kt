/*
 * Captures ExportStickerPackUseCase as a Kodein type token for StickerPacksViewModelBinding
 * lookups.
 */
package com.velralia.app

import com.velralia.app.fragments.main.stickerpacks.ExportStickerPackUseCase
import org.kodein.di.TypeReference

class StickerPacksExportStickerPackUseCaseTypeReference : TypeReference<ExportStickerPackUseCase>()
