/*
 * Subclassing Kodein's TypeReference keeps the ProfileStorage type available at runtime despite
 * erasure.
 */
package com.velralia.feature.facepicker

import com.velralia.core.ProfileStorage
import org.kodein.di.TypeReference

class ProfileStorageTypeReference : TypeReference<ProfileStorage>()
