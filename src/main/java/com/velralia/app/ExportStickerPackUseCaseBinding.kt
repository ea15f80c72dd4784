/*
 * Builds an ExportStickerPackUseCase by pulling eight dependencies from the Kodein container, one
 * for each type token from ExportStickerPackUseCaseBindingType1 through Type8.
 */
package com.velralia.app

import com.velralia.app.fragments.main.stickerpacks.ExportStickerPackUseCase
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object ExportStickerPackUseCaseBinding : (NoArgBindingKodein<*>) -> ExportStickerPackUseCase {
    override fun invoke(p1: NoArgBindingKodein<*>): ExportStickerPackUseCase {
        // The cast throws ClassCastException if the binding context is not DKodeinAware; dkodein
        // gives direct, immediate lookups.
        val kodein = (p1 as DKodeinAware).dkodein
        // Each lookup's type must match the constructor parameter at its position: Context,
        // ProfileStorage, WhatsApp, face, network, emoji and Gboard repositories, then Moshi, with
        // null picking the untagged binding.
        return ExportStickerPackUseCase(
            kodein.Instance(TT(ExportStickerPackUseCaseBindingType1()), null),
            kodein.Instance(TT(ExportStickerPackUseCaseBindingType2()), null),
            kodein.Instance(TT(ExportStickerPackUseCaseBindingType3()), null),
            kodein.Instance(TT(ExportStickerPackUseCaseBindingType4()), null),
            kodein.Instance(TT(ExportStickerPackUseCaseBindingType5()), null),
            kodein.Instance(TT(ExportStickerPackUseCaseBindingType6()), null),
            kodein.Instance(TT(ExportStickerPackUseCaseBindingType7()), null),
            kodein.Instance(TT(ExportStickerPackUseCaseBindingType8()), null)
        )
    }

}
