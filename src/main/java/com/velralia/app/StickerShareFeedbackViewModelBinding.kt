/*
 * Builds a StickerShareFeedbackViewModel for Kodein: the binding context is cast to DKodeinAware,
 * then the untagged Context and Mira are fetched from its direct container through their
 * StickerShareFeedback type references and passed, in that order, to the constructor.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.fragments.main.StickerShareFeedbackViewModel
import com.velralia.mira.Mira
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object StickerShareFeedbackViewModelBinding : (NoArgBindingKodein<*>) -> StickerShareFeedbackViewModel {
    override fun invoke(receiver: NoArgBindingKodein<*>): StickerShareFeedbackViewModel {
        val instance = receiver as DKodeinAware
        val context = instance.dkodein.Instance(TT(StickerShareFeedbackContextTypeReference()), null)
        val mira = instance.dkodein.Instance(TT(StickerShareFeedbackMiraTypeReference()), null)
        return StickerShareFeedbackViewModel(context, mira)
    }
}
