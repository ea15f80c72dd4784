/*
 * Type token for the MirrorDatabase that the local repository is given.
 */
package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase
import org.kodein.di.TypeReference

class StickerPackLocalRepositoryBindingType1 : TypeReference<MirrorDatabase>() {
}
