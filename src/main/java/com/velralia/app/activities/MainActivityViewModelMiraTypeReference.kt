/*
 * Captures Mira as a Kodein TypeReference for generic-aware instance lookups.
 */
package com.velralia.app.activities

import com.velralia.mira.Mira

import org.kodein.di.TypeReference

class MainActivityViewModelMiraTypeReference : TypeReference<Mira>()
