/*
 * Builds a TakingPhotoViewModel for a Kodein factory binding that takes a Bundle. invoke resolves
 * a Context from the direct container and wraps it in a new ApplicationContext. It then resolves
 * Mira, a PermissionRequestsManager, a FrontCameraFlashRequiredManager and a TakingPhotoCallback
 * by their TypeReference-captured types, with null tags. The constructor call takes the Bundle
 * first, then the wrapper and the four instances in lookup order.
 */
package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import android.content.Context
import android.os.Bundle
import com.velralia.app.fragments.camera.TakingPhotoCallback
import com.velralia.app.fragments.camera.TakingPhotoViewModel
import com.velralia.core.ApplicationContext
import com.velralia.mira.Mira
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein

internal object KodeinModulesKtModuleViewModels1_29 : Function2<BindingKodein<*>, Bundle, TakingPhotoViewModel> {
  override fun invoke(bind: BindingKodein<*>, args: Bundle): TakingPhotoViewModel {
    val i = (bind as DKodeinAware).dkodein
    val instance1: Context = i.Instance(TT(KodeinModulesKtModuleViewModels1_29Instance1()), null)
    val instance2 = ApplicationContext(instance1)
    val instance3: Mira = i.Instance(TT(KodeinModulesKtModuleViewModels1_29Instance2()), null)
    val instance4: PermissionRequestsManager = i.Instance(TT(KodeinModulesKtModuleViewModels1_29Instance3()),
        null)
    val instance5: FrontCameraFlashRequiredManager = i.Instance(TT(KodeinModulesKtModuleViewModels1_29Instance4()),
        null)
    val instance6: TakingPhotoCallback = i.Instance(TT(KodeinModulesKtModuleViewModels1_29Instance5()),
        null)
    return TakingPhotoViewModel(args, instance2, instance3, instance4, instance5, instance6)
  }
}
