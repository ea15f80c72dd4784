/*
 * A shared, lazily built Json that accepts lenient input and ignores unknown keys.
 */
package com.velralia.core

import kotlinx.serialization.json.Json

object MirrorJsonFactory {

    val json: Json by lazy {
        Json {
            isLenient = true
            ignoreUnknownKeys = true
        }
    }

}
