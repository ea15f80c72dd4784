/*
 * Subclassing TypeReference keeps the Mira type readable at runtime for Kodein.
 */
package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.di.TypeReference

class Binding13MiraTypeReference : TypeReference<Mira>()
