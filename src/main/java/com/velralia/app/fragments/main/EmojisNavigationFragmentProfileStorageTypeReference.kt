/*
 * Keeps the ProfileStorage type so Kodein can resolve it.
 */
package com.velralia.app.fragments.main

import com.velralia.core.ProfileStorage

import org.kodein.di.TypeReference

class EmojisNavigationFragmentProfileStorageTypeReference : TypeReference<ProfileStorage>()
