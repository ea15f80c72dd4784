package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.TypeReference

/**
 * Type reference for [MirrorDatabase].
 */
internal class MirrorDatabaseTypeReference : TypeReference<MirrorDatabase>()
