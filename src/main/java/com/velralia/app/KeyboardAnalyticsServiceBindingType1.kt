/*
 * Type token for the LocalBroadcastManager that the analytics service receives.
 */
package com.velralia.app

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.kodein.di.TypeReference

class KeyboardAnalyticsServiceBindingType1 : TypeReference<LocalBroadcastManager>() {
}
