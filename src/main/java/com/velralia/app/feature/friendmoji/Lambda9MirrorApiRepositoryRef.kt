/*
 * Records MirrorApiRepository as a Kodein TypeReference type argument at runtime.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.network.MirrorApiRepository
import org.kodein.di.TypeReference

class Lambda9MirrorApiRepositoryRef : TypeReference<MirrorApiRepository>()
