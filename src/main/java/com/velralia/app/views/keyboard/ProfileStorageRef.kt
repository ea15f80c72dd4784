package com.velralia.app.views.keyboard

import com.velralia.core.ProfileStorage

import org.kodein.di.TypeReference

/**
 * Injector ref for a [ProfileStorage] implementation.
 */
class ProfileStorageRef : TypeReference<ProfileStorage>()
