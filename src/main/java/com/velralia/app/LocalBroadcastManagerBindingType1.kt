/*
 * Type token for the Context that the broadcast manager is built from.
 */
package com.velralia.app

import android.content.Context
import org.kodein.di.TypeReference

class LocalBroadcastManagerBindingType1 : TypeReference<Context>() {
}
