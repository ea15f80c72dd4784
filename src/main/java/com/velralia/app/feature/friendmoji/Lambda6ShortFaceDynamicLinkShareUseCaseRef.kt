/*
 * Extending TypeReference lets Kodein read ShortFaceDynamicLinkShareUseCase as this subclass's
 * type argument.
 */
package com.velralia.app.feature.friendmoji

import org.kodein.di.TypeReference

class Lambda6ShortFaceDynamicLinkShareUseCaseRef : TypeReference<ShortFaceDynamicLinkShareUseCase>()
