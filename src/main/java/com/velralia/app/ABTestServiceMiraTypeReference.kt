/*
 * Captures the Mira type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.di.TypeReference

class ABTestServiceMiraTypeReference : TypeReference<Mira>()
