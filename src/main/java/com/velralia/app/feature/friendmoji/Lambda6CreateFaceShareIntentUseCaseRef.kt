/*
 * Subclassing Kodein's TypeReference keeps CreateFaceShareIntentUseCase available as a full
 * runtime type token.
 */
package com.velralia.app.feature.friendmoji

import org.kodein.di.TypeReference

class Lambda6CreateFaceShareIntentUseCaseRef : TypeReference<CreateFaceShareIntentUseCase>()
