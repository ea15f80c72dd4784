/*
 * Subclasses Kodein's TypeReference to keep the full StickerImageUrlRepository type at runtime.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.repository.StickerImageUrlRepository

import org.kodein.di.TypeReference

internal class ZazzleDiModuleLambda8Type2 : TypeReference<StickerImageUrlRepository>()
