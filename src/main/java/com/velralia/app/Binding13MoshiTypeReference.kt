/*
 * Subclassing TypeReference keeps the Moshi type readable at runtime for Kodein.
 */
package com.velralia.app

import com.squareup.moshi.Moshi
import org.kodein.di.TypeReference

class Binding13MoshiTypeReference : TypeReference<Moshi>()
