/*
 * Captures ProfileStorage as a Kodein lookup type via its superclass.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage

import org.kodein.di.TypeReference

class RemoteConfigAnalyticsStorageType : TypeReference<ProfileStorage>()
