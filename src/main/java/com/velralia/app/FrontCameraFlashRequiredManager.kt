/*
 * Watches the ambient light sensor and publishes whether the light level is at or below a
 * threshold, starting from false. The listener is registered at construction and again on
 * onFragmentResume, and is removed on onFragmentPause. On a device without a light sensor,
 * registration and removal do nothing, so the observable keeps reporting false.
 */
package com.velralia.app

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class FrontCameraFlashRequiredManager(private val sensorManager: SensorManager) {

    companion object {
        private const val LIGHT_THRESHOLD = 1.0f
    }

    private val lightSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)
    /**
     * A BehaviorSubject replays the latest value to each new subscriber, so observers get the
     * current state at once.
     */
    private val isFlashRequiredSubject = BehaviorSubject.createDefault(false)
    val isFlashRequiredObservable: Observable<Boolean> = isFlashRequiredSubject

    private val sensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // For a light sensor, values[0] is the illuminance in lux. For example, 0.5 and 1.0
            // give true (flash needed), while 1.2 gives false.
            isFlashRequiredSubject.onNext(event.values.first() <= LIGHT_THRESHOLD)
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }

    }

    init {
        // Listening begins at construction, before any resume call, so onFragmentPause is needed
        // to stop sensor updates.
        registerListener()
    }

    fun onFragmentResume() {
        registerListener()
    }

    private fun registerListener() {
        lightSensor?.run {
            sensorManager.registerListener(sensorEventListener, this, SensorManager.SENSOR_DELAY_UI)
        }
    }

    fun onFragmentPause() {
        unregisterListener()
    }

    private fun unregisterListener() {
        lightSensor?.run {
            sensorManager.unregisterListener(sensorEventListener)
        }
    }

}
