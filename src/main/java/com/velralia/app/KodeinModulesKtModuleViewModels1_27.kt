/*
 * Builds a ShareViewModel for a Kodein factory binding that takes a Bundle. invoke pulls a Context
 * from the direct container and wraps it in a new ApplicationContext. It then resolves five more
 * dependencies by the types captured in the Instance2 through Instance6 TypeReference subclasses,
 * each with a null tag. The constructor receives the Bundle first and then the wrapper, never the
 * raw Context.
 */
package com.velralia.app

import android.content.Context
import android.os.Bundle
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import com.velralia.app.fragments.main.share.ShareViewModel
import com.velralia.core.ApplicationContext
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.repository.SharedItemRepository
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein
import com.velralia.core.StickerShareService

internal object KodeinModulesKtModuleViewModels1_27 : Function2<BindingKodein<*>, Bundle, ShareViewModel> {
  override fun invoke(bind: BindingKodein<*>, args: Bundle): ShareViewModel {
    val i = (bind as DKodeinAware).dkodein
    val instance1: Context = i.Instance(TT(KodeinModulesKtModuleViewModels1_27Instance1()), null)
    // A fresh wrapper is created on every invocation instead of being resolved from the container.
    val instance2 = ApplicationContext(instance1)
    val instance3: StickerShareService = i.Instance(TT(KodeinModulesKtModuleViewModels1_27Instance2()),
        null)
    val instance4: StickerDownloadService = i.Instance(TT(KodeinModulesKtModuleViewModels1_27Instance3()),
        null)
    val instance5: SharedItemRepository = i.Instance(TT(KodeinModulesKtModuleViewModels1_27Instance4()),
        null)
    val instance6: GenerateActionUnitsCallback = i.Instance(TT(KodeinModulesKtModuleViewModels1_27Instance5()),
        null)
    val instance7: SnackbarManager = i.Instance(TT(KodeinModulesKtModuleViewModels1_27Instance6()),
        null)
    return ShareViewModel(args, instance2, instance3, instance4, instance5, instance6, instance7)
  }
}
