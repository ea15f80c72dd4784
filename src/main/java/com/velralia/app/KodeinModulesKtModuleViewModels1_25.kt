/*
 * Builds a GenerateFaceViewModel for a Kodein factory binding that takes a Bundle. invoke reaches
 * the direct container through the binding context and resolves five dependencies one at a time.
 * Each lookup is keyed by the type captured in a matching TypeReference subclass and uses a null
 * tag. The Bundle and the five instances then go to the constructor.
 */
package com.velralia.app

import android.os.Bundle
import com.velralia.app.fragments.camera.CameraNavigationCallback
import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import com.velralia.app.fragments.emojimaker.GenerateFaceViewModel
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.ErrorDialogManager
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein

internal object KodeinModulesKtModuleViewModels1_25 : Function2<BindingKodein<*>, Bundle, GenerateFaceViewModel> {
  override fun invoke(bind: BindingKodein<*>, args: Bundle): GenerateFaceViewModel {
    // Requires the binding context to implement DKodeinAware; any other object makes this cast
    // throw.
    val i = (bind as DKodeinAware).dkodein
    val instance1: GenerateFaceCallback = i.Instance(TT(KodeinModulesKtModuleViewModels1_25Instance1()),
        null)
    val instance2: CameraNavigationCallback = i.Instance(TT(KodeinModulesKtModuleViewModels1_25Instance2()),
        null)
    val instance3: GenerateFaceInteractor = i.Instance(TT(KodeinModulesKtModuleViewModels1_25Instance3()),
        null)
    val instance4: ProgressBarManager = i.Instance(TT(KodeinModulesKtModuleViewModels1_25Instance4()),
        null)
    val instance5: ErrorDialogManager = i.Instance(TT(KodeinModulesKtModuleViewModels1_25Instance5()),
        null)
    return GenerateFaceViewModel(args, instance1, instance2, instance3, instance4, instance5)
  }
}
