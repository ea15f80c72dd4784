/*
 * Captures ContactFaceRepository as a Kodein lookup type via its superclass.
 */
package com.velralia.app

import com.velralia.core.data.repository.ContactFaceRepository

import org.kodein.di.TypeReference

class CommonContactFaceRepositoryType : TypeReference<ContactFaceRepository>()
