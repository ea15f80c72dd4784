/*
 * Turns a stream of faces into sticker lists that track both the latest face and the latest
 * locale: a new face cancels work for the previous one, and a new locale restarts the repository
 * query.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.repository.StickerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest

class FriendmojiStickersUseCase(
    private val repositoryLocale: LocaleRepository,
    private val repositorySticker: StickerRepository
) {

    fun getStickersFlow(faceFlow: Flow<Face?>): Flow<List<Sticker>> {
        return faceFlow.transformLatest { face ->
            if (face != null) {
                emitAll(getStickersFlow(face))
            } else {
                // A null face yields one empty list, then suspends until the next face replaces
                // it.
                emitAll(MutableStateFlow(emptyList<Sticker>()))
            }
        }.flowOn(Dispatchers.Default)
    }

    fun getStickersFlow(face: Face): Flow<List<Sticker>> {
        return repositoryLocale.localeFlow.transformLatest { locale ->
            emitAll(repositorySticker.getFriendmojisFlow(locale, face))
        }
    }
}
