/*
 * Kodein TypeReference subclass that records StringRepository as its captured type.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.data.repository.StringRepository
import org.kodein.di.TypeReference

class Lambda6StringRepositoryRef : TypeReference<StringRepository>()
