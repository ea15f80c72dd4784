/*
 * Captures ProfileStorage as a runtime type token for resolving its Kodein binding.
 */
package com.velralia.app.keyboard

import com.velralia.core.ProfileStorage

import org.kodein.di.TypeReference

class ProfileStorageTypeReference : TypeReference<ProfileStorage>()
