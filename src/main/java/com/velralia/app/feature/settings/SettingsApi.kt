package com.velralia.app.feature.settings

import kotlinx.coroutines.flow.Flow

/**
 * What the host of the settings screen reads: the navigation events its screens send.
 */
class SettingsApi(eventsReceiver: SettingsEventsReceiver) {
    val eventsFlow: Flow<SettingsEvent> = eventsReceiver.eventsFlow
}
