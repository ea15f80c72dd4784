/*
 * Wraps a Flow of Emoji lists so that collectors receive Sticker lists instead, with each list
 * converted by MemojisForFaceCollector.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MemojisForFaceFlow(
    private val flow: Flow<List<Emoji>>,
    private val repository: StickerRepository,
    private val locale: Locale,
    private val faceMyself: Face
) : Flow<List<Sticker>> {
    override suspend fun collect(collector: FlowCollector<List<Sticker>>) {
        // Each collect builds a new converting collector, so separate collections share only the
        // constructor arguments.
        flow.collect(MemojisForFaceCollector(collector, repository, locale, faceMyself))
    }
}
