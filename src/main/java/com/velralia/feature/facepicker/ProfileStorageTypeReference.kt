package com.velralia.feature.facepicker

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

/**
 * Subclassing keeps ProfileStorage as a generic supertype, letting Kodein read it at runtime.
 */
class ProfileStorageTypeReference : TypeReference<ProfileStorage>()
