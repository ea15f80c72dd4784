/*
 * Reports the display's density scale factor from the context's resources, read fresh on each
 * call.
 */
package com.velralia.app.data.repositories

import android.content.Context
import com.velralia.core.data.repository.DisplayDensityRepository

class DisplayDensityRepositoryImpl(private val context: Context) : DisplayDensityRepository {
    override fun getDensity(): Float = context.resources.displayMetrics.density
}
