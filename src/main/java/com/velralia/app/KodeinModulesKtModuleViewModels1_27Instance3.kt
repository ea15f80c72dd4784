/*
 * Records StickerDownloadService in its generic supertype as a container lookup key.
 */
package com.velralia.app

import com.velralia.core.StickerDownloadService
import org.kodein.di.TypeReference

internal class KodeinModulesKtModuleViewModels1_27Instance3: TypeReference<StickerDownloadService>()
