/*
 * Subclassing fixes FaceRepository as the generic type Kodein reads back.
 */
package com.velralia.app

import com.velralia.core.data.repository.FaceRepository

import org.kodein.di.TypeReference

class CommonFaceRepositoryType : TypeReference<FaceRepository>()
