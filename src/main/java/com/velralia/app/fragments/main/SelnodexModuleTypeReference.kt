package com.velralia.app.fragments.main

import com.velralia.app.monetization.selnodex.SelnodexModule

import org.kodein.di.TypeReference

/**
 * Subclassing keeps SelnodexModule in the supertype, so Kodein can read it despite erasure.
 */
internal class SelnodexModuleTypeReference : TypeReference<SelnodexModule>()
