/*
 * Captures ProfileStorage as a supertype argument so Kodein can resolve it despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.core.ProfileStorage

import org.kodein.di.TypeReference

internal class ProfileStorageTypeReference : TypeReference<ProfileStorage>()
