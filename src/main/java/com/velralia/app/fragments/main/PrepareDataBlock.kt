/*
 * Builds the sticker constructor from the user's own face, the stored faces and the custom emoji
 * response, then makes a first sticker and hands it and the parts to the view. The presenter
 * fields constructorParts and currentSticker are overwritten on every call. The loading flag is
 * raised first on Main. It is lowered either on the early return or together with the final view
 * update.
 */
package com.velralia.app.fragments.main

import com.velralia.app.R
import com.velralia.core.data.ConstructorEmotionEmoji
import com.velralia.core.data.StickerData
import com.velralia.core.data.constructor.StickerConstructorPartBubbleText
import com.velralia.core.data.constructor.StickerConstructorPartEmoji
import com.velralia.core.data.constructor.StickerConstructorPartEmotion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext

suspend fun StickerConstructorMvpPresenter.prepareDataBlock() {
    withContext(Dispatchers.Main) {
        viewState.setIsDataLoading(true)
    }

    // No own face: clears the loading flag and returns.
    val faceMyself = repositoryFace.faceMyselfMaybe.await() ?: run {
        withContext(Dispatchers.Main) {
            viewState.setIsDataLoading(false)
        }
        return
    }

    // Runs only once an own face exists, because every emotion sticker below is built from that
    // face.
    val response = serviceMirror.customEmojis.await()

    // one sticker of the user's face for each emotion
    val emotionDataList = response.emotions.map { emotion ->
        StickerData(faceMyself, null, ConstructorEmotionEmoji(emotion.key, faceMyself), locale)
    }
    // Cleared after the network call, so a repeated call replaces the parts instead of appending
    // to them; parts are then added in the order emoji, emotion, text.
    constructorParts.clear()

    // awaitFirst takes only the first emission of the faces stream and then stops listening.
    val facesList = repositoryFace.faces.awaitFirst()

    // emoji part
    constructorParts.add(
        StickerConstructorPartEmoji(
            resources.getString(R.string.Sticker),
            response.emojis,
            faceMyself,
            0
        )
    )

    // emotion part
    constructorParts.add(
        StickerConstructorPartEmotion(
            resources.getString(R.string.Face),
            emotionDataList,
            facesList,
            faceMyself,
            0,
            selectedFaceIndex = facesList.indexOf(faceMyself)
        )
    )

    // text bubble part
    constructorParts.add(
        StickerConstructorPartBubbleText(
            resources.getString(R.string.text)
        )
    )

    // generate sticker
    currentSticker = getConstructorSticker(response.emojis[0], faceMyself)

    // The view gets the sticker and the parts only when getConstructorSticker returned a non-null
    // sticker.
    currentSticker?.let { currentSticker ->
        withContext(Dispatchers.Main) {
            viewState.setIsDataLoading(false)
            setSticker(currentSticker)

            viewState.setConstructorParts(constructorParts)
        }
    }
}
