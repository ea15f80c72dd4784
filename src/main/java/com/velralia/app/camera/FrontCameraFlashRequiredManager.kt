/*
 * Tracks whether the surroundings are dark enough that the front camera needs a flash, and
 * publishes the answer as a StateFlow that starts false. A light-sensor listener is registered on
 * construction and again on each fragment resume, and it is removed on pause. A reading at or
 * below 1 lux sets the flow true, and a brighter reading sets it false. On a device with no light
 * sensor nothing is registered, so the flow stays false.
 */
package com.velralia.app.camera

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FrontCameraFlashRequiredManager(
    private val sensorManager: SensorManager
) {
    private val lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)

    private val isFlashRequiredMutableStateFlow = MutableStateFlow(false)

    val isFlashRequiredStateFlow: StateFlow<Boolean> =
        isFlashRequiredMutableStateFlow

    private val sensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // For TYPE_LIGHT, the first value is the ambient light level in lux.
            val ambientLightLevel = event.values.first()
            isFlashRequiredMutableStateFlow.value = ambientLightLevel <= LIGHT_THRESHOLD
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }
    }

    init {
        registerListener()
    }

    fun onFragmentResume() {
        registerListener()
    }

    private fun registerListener() {
        lightSensor?.let {
            sensorManager.registerListener(
                sensorEventListener,
                it,
                SensorManager.SENSOR_DELAY_UI
            )
        }
    }

    fun onFragmentPause() {
        unregisterListener()
    }

    private fun unregisterListener() {
        if (lightSensor != null) {
            sensorManager.unregisterListener(sensorEventListener)
        }
    }

    companion object {
        private const val LIGHT_THRESHOLD = 1f
    }
}
