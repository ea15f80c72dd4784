/*
 * Captures PostHogModule as a Kodein TypeReference for generic-aware instance lookups.
 */
package com.velralia.app.activities

import com.velralia.app.posthog.PostHogModule

import org.kodein.di.TypeReference

class MainActivityViewModelPostHogModuleTypeReference : TypeReference<PostHogModule>()
