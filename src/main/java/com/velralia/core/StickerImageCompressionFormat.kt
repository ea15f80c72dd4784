/*
 * Marks compression-format Int parameters; SOURCE retention keeps it out of bytecode.
 */
package com.velralia.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class StickerImageCompressionFormat
