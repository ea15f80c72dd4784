/*
 * Type token for the Context that the notification manager wraps.
 */
package com.velralia.app

import android.content.Context
import org.kodein.di.TypeReference

class NotificationManagerBindingType1 : TypeReference<Context>() {
}
