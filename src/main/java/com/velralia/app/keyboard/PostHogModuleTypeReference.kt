/*
 * TypeReference subclass preserving PostHogModule's type for Kodein dependency lookup at runtime.
 */
package com.velralia.app.keyboard

import com.velralia.app.posthog.PostHogModule

import org.kodein.di.TypeReference

class PostHogModuleTypeReference : TypeReference<PostHogModule>()
