/*
 * Builds a StickerSearchViewModel from two container lookups plus two values supplied by the
 * caller: the search query and the click operation mode.
 */
package com.velralia.app

import android.content.Context
import com.velralia.core.StickerClickOperationMode
import com.velralia.app.fragments.main.search.StickerSearchViewModel
import com.velralia.core.data.repository.BillingService
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.BindingKodein

/**
 * Unlike the no-argument bindings, this takes BindingKodein with extra arguments, so each call
 * supplies its own query and mode.
 */
object StickerSearchViewModelBinding :
    (BindingKodein<*>, String?, StickerClickOperationMode) -> StickerSearchViewModel {
    /**
     * query may be null and is passed to the constructor unchanged, between Context and
     * BillingService.
     */
    override fun invoke(
        kodein: BindingKodein<*>,
        query: String?,
        operationMode: StickerClickOperationMode
    ): StickerSearchViewModel {
        // Only Context and BillingService come from the container.
        return StickerSearchViewModel(
            (kodein as DKodeinAware).dkodein.Instance(TT(object : TypeReference<Context>() {}), null),
            query,
            operationMode,
            kodein.dkodein.Instance(TT(object : TypeReference<BillingService>() {}), null)
        )
    }
}
