/*
 * Subclasses Kodein's TypeReference to capture RemoteConfigRepository as a runtime type token.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.di.TypeReference

private class RemoteConfigRepositoryReference : TypeReference<RemoteConfigRepository>()
