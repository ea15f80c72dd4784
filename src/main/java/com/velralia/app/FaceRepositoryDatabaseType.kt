/*
 * Captures MirrorDatabase as a Kodein lookup type via its superclass.
 */
package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase

import org.kodein.di.TypeReference

class FaceRepositoryDatabaseType : TypeReference<MirrorDatabase>()
