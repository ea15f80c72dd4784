/*
 * Subclasses Kodein's TypeReference to capture FaceRepository as a runtime type token.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.data.repository.FaceRepository

import org.kodein.di.TypeReference

private class FaceRepositoryReference : TypeReference<FaceRepository>()
