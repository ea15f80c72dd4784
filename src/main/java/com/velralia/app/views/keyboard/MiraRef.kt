package com.velralia.app.views.keyboard

import com.velralia.mira.Mira

import org.kodein.di.TypeReference

/**
 * Injector ref for a [Mira] implementation.
 */
class MiraRef : TypeReference<Mira>()
