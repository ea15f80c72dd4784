package com.velralia.app.views.keyboard

import com.velralia.core.data.repository.SuggestionRepository

import org.kodein.di.TypeReference

/**
 * Injector ref for a [SuggestionRepository] implementation.
 */
class SuggestionRepositoryRef : TypeReference<SuggestionRepository>()
