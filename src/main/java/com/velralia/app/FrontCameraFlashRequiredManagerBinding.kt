/*
 * Builds a FrontCameraFlashRequiredManager: it reaches the DKodein through the DKodeinAware cast,
 * resolves a SensorManager by its type reference, and passes it as the only constructor argument.
 */
package com.velralia.app

import android.hardware.SensorManager
import org.kodein.di.DKodein
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object FrontCameraFlashRequiredManagerBinding :
    (NoArgSimpleBindingKodein<*>) -> FrontCameraFlashRequiredManager {

    override fun invoke(noKodein: NoArgSimpleBindingKodein<*>): FrontCameraFlashRequiredManager {
        val kodein: DKodein = (noKodein as DKodeinAware).dkodein
        // If no SensorManager is bound, the lookup fails here, before any construction.
        val sensorManagerInstance: SensorManager = kodein.Instance(
            type = TT(
                FrontCameraFlashRequiredManagerSensorManagerTypeReference()
            )
        )
        return FrontCameraFlashRequiredManager(
            sensorManagerInstance
        )
    }

}
