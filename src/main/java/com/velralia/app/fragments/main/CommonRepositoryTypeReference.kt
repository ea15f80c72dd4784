/*
 * Captures CommonRepository as a supertype argument so Kodein can resolve it despite erasure.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.CommonRepository

import org.kodein.di.TypeReference

internal class CommonRepositoryTypeReference : TypeReference<CommonRepository>()
