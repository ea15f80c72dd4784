/*
 * Captures ProfileStorage as a Kodein type token for dependency lookups.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.di.TypeReference

class Binding13ProfileStorageTypeReference : TypeReference<ProfileStorage>()
