/*
 * Builds a CameraLockedViewModel for a no-argument Kodein binding. invoke resolves a Context from
 * the direct container and wraps it in a new ApplicationContext. It then resolves Mira, a
 * PermissionRequestsManager, a CameraLockedCallback, an ErrorDialogManager and a SnackbarManager,
 * each by its TypeReference-captured type with a null tag. The wrapper and those five instances go
 * to the constructor in that order.
 */
package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import android.content.Context
import com.velralia.app.fragments.camera.CameraLockedCallback
import com.velralia.app.fragments.camera.CameraLockedViewModel
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.mira.Mira
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object KodeinModulesKtModuleViewModels1_28 : Function1<NoArgBindingKodein<*>, CameraLockedViewModel> {
  override fun invoke(bind: NoArgBindingKodein<*>): CameraLockedViewModel {
    val i = (bind as DKodeinAware).dkodein
    val instance1: Context = i.Instance(TT(KodeinModulesKtModuleViewModels1_28Instance1()), null)
    // Only this wrapper, not the resolved Context, reaches the view model.
    val instance2 = ApplicationContext(instance1)
    val instance3: Mira = i.Instance(TT(KodeinModulesKtModuleViewModels1_28Instance2()), null)
    val instance4: PermissionRequestsManager = i.Instance(TT(KodeinModulesKtModuleViewModels1_28Instance3()),
        null)
    val instance5: CameraLockedCallback = i.Instance(TT(KodeinModulesKtModuleViewModels1_28Instance4()),
        null)
    val instance6: ErrorDialogManager = i.Instance(TT(KodeinModulesKtModuleViewModels1_28Instance5()),
        null)
    val instance7: SnackbarManager = i.Instance(TT(KodeinModulesKtModuleViewModels1_28Instance6()), null)
    return CameraLockedViewModel(instance2, instance3, instance4, instance5, instance6, instance7)
  }
}
