/*
 * Captures NotificationManagerCompat as a Kodein TypeReference for generic-aware instance lookups,
 * by type.
 */
package com.velralia.app.activities

import androidx.core.app.NotificationManagerCompat

import org.kodein.di.TypeReference

class MainActivityViewModelNotificationManagerCompatTypeReference : TypeReference<NotificationManagerCompat>()
