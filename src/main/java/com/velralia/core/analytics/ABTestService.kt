package com.velralia.core.analytics

/**
 * Copies the remote config's A/B test groups and flags into analytics user properties.
 */
interface ABTestService {
    fun sendAnalytics()
}
