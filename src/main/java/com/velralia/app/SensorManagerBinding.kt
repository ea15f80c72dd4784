/*
 * Produces the platform SensorManager by resolving a Context from the DKodein behind the binding
 * context and asking that Context for the sensor system service.
 */
package com.velralia.app

import android.content.Context
import android.hardware.SensorManager
import org.kodein.di.DKodein
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object SensorManagerBinding : (NoArgSimpleBindingKodein<*>) -> SensorManager {

    override fun invoke(noKodein: NoArgSimpleBindingKodein<*>): SensorManager {
        val kodein: DKodein = (noKodein as DKodeinAware).dkodein
        val contextInstance: Context = kodein.Instance(
            type = TT(
                SensorManagerContextTypeReference()
            )
        )
        // The cast throws if the service is null or of another type, so the result is never null.
        return contextInstance.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

}
