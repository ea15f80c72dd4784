/*
 * Builds a GenerateActionUnitsViewModel for a no-argument Kodein binding, so it receives only the
 * binding context and no Bundle. invoke gets the direct container from that context and resolves
 * five dependencies in turn. Each one is looked up by the type captured in the Instance1 through
 * Instance5 TypeReference subclasses, with a null tag. The resolved instances go to the
 * constructor in lookup order.
 */
package com.velralia.app

import com.velralia.app.data.repositories.ActionUnitsRepository
import com.velralia.app.fragments.camera.CameraNavigationCallback
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsViewModel
import com.velralia.core.ErrorDialogManager
import com.velralia.core.progress.ProgressBarManager
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object KodeinModulesKtModuleViewModels1_26 : Function1<NoArgBindingKodein<*>,
    GenerateActionUnitsViewModel> {
  override fun invoke(bind: NoArgBindingKodein<*>): GenerateActionUnitsViewModel {
    // Throws if the binding context does not implement DKodeinAware.
    val i = (bind as DKodeinAware).dkodein
    val instance1: ActionUnitsRepository = i.Instance(TT(KodeinModulesKtModuleViewModels1_26Instance1()),
        null)
    val instance2: GenerateActionUnitsCallback = i.Instance(TT(KodeinModulesKtModuleViewModels1_26Instance2()),
        null)
    val instance3: ProgressBarManager = i.Instance(TT(KodeinModulesKtModuleViewModels1_26Instance3()),
        null)
    val instance4: ErrorDialogManager = i.Instance(TT(KodeinModulesKtModuleViewModels1_26Instance4()),
        null)
    val instance5: CameraNavigationCallback = i.Instance(TT(KodeinModulesKtModuleViewModels1_26Instance5()),
        null)
    return GenerateActionUnitsViewModel(instance1, instance2, instance3, instance4, instance5)
  }
}
