/*
 * Captures RemoteConfigRepository as a supertype argument, letting Kodein resolve the generic type
 * despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.di.TypeReference

internal class RemoteConfigRepositoryTypeReference : TypeReference<RemoteConfigRepository>()
