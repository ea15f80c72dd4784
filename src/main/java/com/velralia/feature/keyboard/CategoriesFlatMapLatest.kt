package com.velralia.feature.keyboard

import java.util.Locale

// Transform used with flatMapLatest: maps each locale to its categories flow.
suspend fun MirrorIME.collectCategoriesFor(locale: Locale) = repositoryHashtag.getCategoriesFlow(locale)
