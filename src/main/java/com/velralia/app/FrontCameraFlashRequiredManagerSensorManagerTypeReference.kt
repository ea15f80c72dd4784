/*
 * Captures the SensorManager type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import android.hardware.SensorManager
import org.kodein.di.TypeReference

class FrontCameraFlashRequiredManagerSensorManagerTypeReference :
    TypeReference<SensorManager>()
