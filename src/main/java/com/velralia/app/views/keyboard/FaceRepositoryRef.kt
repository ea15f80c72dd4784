package com.velralia.app.views.keyboard

import com.velralia.core.data.repository.FaceRepository

import org.kodein.di.TypeReference

/**
 * Injector ref for a [FaceRepository] implementation.
 */
class FaceRepositoryRef : TypeReference<FaceRepository>()
