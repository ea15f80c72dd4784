/*
 * Kodein TypeReference subclass that keeps UserAgentRepository as its captured type.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.data.repository.UserAgentRepository
import org.kodein.di.TypeReference

class Lambda8UserAgentRepositoryRef : TypeReference<UserAgentRepository>()
