/*
 * An anonymous-free TypeReference subclass that captures CreateShortFaceDynamicLinkUseCase for
 * Kodein type lookup.
 */
package com.velralia.app.feature.friendmoji

import org.kodein.di.TypeReference

class Lambda6CreateShortFaceDynamicLinkUseCaseRef : TypeReference<CreateShortFaceDynamicLinkUseCase>()
