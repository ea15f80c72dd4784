/*
 * Builds a FaceMyselfViewModel for a Kodein provider: it treats the binding context as
 * DKodeinAware, fetches the untagged FaceRepository from its direct container through
 * FaceMyselfFaceRepositoryTypeReference, and passes it to the constructor.
 */
package com.velralia.app

import com.velralia.app.fragments.main.FaceMyselfViewModel
import com.velralia.core.data.repository.FaceRepository
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object FaceMyselfViewModelBinding : (NoArgBindingKodein<*>) -> FaceMyselfViewModel {
    override fun invoke(receiver: NoArgBindingKodein<*>): FaceMyselfViewModel {
        val instance = receiver as DKodeinAware
        val faceRepository = instance.dkodein.Instance(TT(FaceMyselfFaceRepositoryTypeReference()), null)
        return FaceMyselfViewModel(faceRepository)
    }
}
