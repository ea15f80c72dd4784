/*
 * Captures ProfileStorage as a Kodein TypeReference for generic-aware instance lookups.
 */
package com.velralia.app.activities

import com.velralia.core.ProfileStorage

import org.kodein.di.TypeReference

class MainActivityViewModelProfileStorageTypeReference : TypeReference<ProfileStorage>()
