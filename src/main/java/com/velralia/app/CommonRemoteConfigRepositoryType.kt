/*
 * Its generic argument, RemoteConfigRepository, is what Kodein looks up.
 */
package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.di.TypeReference

class CommonRemoteConfigRepositoryType : TypeReference<RemoteConfigRepository>()
