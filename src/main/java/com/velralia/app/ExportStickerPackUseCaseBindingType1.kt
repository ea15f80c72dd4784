/*
 * Type token that keeps the Context type for the first use-case lookup.
 */
package com.velralia.app

import android.content.Context
import org.kodein.di.TypeReference

class ExportStickerPackUseCaseBindingType1 : TypeReference<Context>() {
}
