/*
 * Subclassing TypeReference preserves FaceRepository in the superclass signature for Kodein
 * resolution.
 */
package com.velralia.app.keyboard

import com.velralia.core.data.repository.FaceRepository

import org.kodein.di.TypeReference

class FaceRepositoryTypeReference : TypeReference<FaceRepository>()
