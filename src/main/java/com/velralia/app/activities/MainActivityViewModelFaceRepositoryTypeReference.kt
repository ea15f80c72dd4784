/*
 * Captures FaceRepository as a Kodein TypeReference for generic-aware instance lookups.
 */
package com.velralia.app.activities

import com.velralia.core.data.repository.FaceRepository

import org.kodein.di.TypeReference

class MainActivityViewModelFaceRepositoryTypeReference : TypeReference<FaceRepository>()
