package com.velralia.core.data.repository

/**
 * The screen's density scale (1.0 at 160 dpi), sent to the backend with generated faces.
 */
interface DisplayDensityRepository {
    fun getDensity(): Float
}
