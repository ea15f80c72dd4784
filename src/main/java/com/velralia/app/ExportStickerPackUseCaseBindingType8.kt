/*
 * Type token that keeps the Moshi type for the last use-case argument.
 */
package com.velralia.app

import com.squareup.moshi.Moshi
import org.kodein.di.TypeReference

class ExportStickerPackUseCaseBindingType8 : TypeReference<Moshi>() {
}
