/*
 * Type token that keeps the MirrorDatabase type available to Kodein at runtime.
 */
package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.TypeReference

class StickerPackGboardRepositoryBindingType2 : TypeReference<MirrorDatabase>() {
}
