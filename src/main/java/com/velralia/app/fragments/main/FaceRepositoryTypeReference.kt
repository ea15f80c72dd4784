/*
 * Captures FaceRepository as a supertype argument so Kodein can resolve it despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.FaceRepository

import org.kodein.di.TypeReference

internal class FaceRepositoryTypeReference : TypeReference<FaceRepository>()
