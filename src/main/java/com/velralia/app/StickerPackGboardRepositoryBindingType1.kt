/*
 * Type token that keeps the Moshi type for the first Gboard-repository argument.
 */
package com.velralia.app

import com.squareup.moshi.Moshi
import org.kodein.di.TypeReference

class StickerPackGboardRepositoryBindingType1 : TypeReference<Moshi>() {
}
