/*
 * Captures CacheRepository as a supertype argument so Kodein can resolve it despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.app.data.repositories.CacheRepository

import org.kodein.di.TypeReference

internal class CacheRepositoryTypeReference : TypeReference<CacheRepository>()
