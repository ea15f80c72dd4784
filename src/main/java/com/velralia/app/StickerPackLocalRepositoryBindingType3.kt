/*
 * Type token for the Moshi instance that the local repository is given.
 */
package com.velralia.app

import com.squareup.moshi.Moshi
import org.kodein.di.TypeReference

class StickerPackLocalRepositoryBindingType3 : TypeReference<Moshi>() {
}
