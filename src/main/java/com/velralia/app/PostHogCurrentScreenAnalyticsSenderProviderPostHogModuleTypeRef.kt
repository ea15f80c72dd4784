/*
 * Captures the PostHogModule type for the PostHog sender provider's lookup.
 */
package com.velralia.app

import com.velralia.app.posthog.PostHogModule

import org.kodein.di.TypeReference

class PostHogCurrentScreenAnalyticsSenderProviderPostHogModuleTypeRef : TypeReference<PostHogModule>()
