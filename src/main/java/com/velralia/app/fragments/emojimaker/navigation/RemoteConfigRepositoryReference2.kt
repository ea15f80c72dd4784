/*
 * Captures RemoteConfigRepository, the same type as RemoteConfigRepositoryReference, as a Kodein
 * type token.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.di.TypeReference

private class RemoteConfigRepositoryReference2 : TypeReference<RemoteConfigRepository>()
