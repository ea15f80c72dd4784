/*
 * Subclass whose supertype carries StoriesInteractor, letting Kodein read the type.
 */
package com.velralia.app.stories

import org.kodein.di.TypeReference

class StoriesInteractorTypeReference : TypeReference<StoriesInteractor>()
