/*
 * Captures the MirrorDatabase type as a runtime token for Kodein lookups.
 */
package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.TypeReference

class StickerPackSuggestionSourcesMirrorDatabaseTypeReference :
    TypeReference<MirrorDatabase>()
