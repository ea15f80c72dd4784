package com.velralia.core.analytics

/**
 * Reports which cameras (front, back) the device has.
 */
interface CameraFacingAnalyticsSender {
    fun sendAnalytics()
}
