package com.velralia.app.feature.create

import androidx.fragment.app.Fragment

/**
 * What the app uses of the Create feature: its screen. The screen's navigation goes out through
 * CreateEventsReceiver.
 */
class CreateApi {
    fun createCreateFragment(): Fragment = CreateFragment.newInstance()
}
