/*
 * Maps each emitted face to a list of head-only stickers, one per emotion in
 * StickerRepository.HEAD_ONLY_EMOTIONS_LIST, and emits that list downstream.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerWithEmotion
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

internal class HeadOnlyStickerCollector(
    private val collector: FlowCollector<List<StickerWithEmotion>>,
    private val locale: Locale
) : FlowCollector<Face> {

    // One head-only sticker of the given face per emotion.
    override suspend fun emit(value: Face) {
        // Every sticker in the list uses the same face, HEADS_ONLY_EMOJI, the locale and null as
        // the second argument, and the list keeps the emotions list order.
        collector.emit(
            StickerRepository.HEAD_ONLY_EMOTIONS_LIST.map { emotion ->
                StickerWithEmotion(
                    StickerData(
                        value,
                        null,
                        EmojiRepository.HEADS_ONLY_EMOJI,
                        locale
                    ),
                    emotion
                )
            }
        )
    }
}
