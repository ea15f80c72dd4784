/*
 * Captures the ContactFaceRepository type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.velralia.core.data.repository.ContactFaceRepository
import org.kodein.di.TypeReference

class ContactItemViewDataRepositoryContactFaceRepositoryTypeReference :
    TypeReference<ContactFaceRepository>()
