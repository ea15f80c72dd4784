/*
 * Chooses the icon URL for a face. When remote config enables action units and the style is not
 * MAU, it builds a sticker image URL from the face, a style-specific system emoji and the current
 * default locale. Otherwise it returns the face's own iconUrl. Faces from the network response are
 * first wrapped in FaceWithStyleData and then go through the same choice.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.FaceWithStyleData
import com.velralia.core.data.StickerData
import com.velralia.core.network.response.GetEmojisResponse
import java.util.Locale

class FaceIconUrlRepository(
        private val repositoryRemoteConfig: RemoteConfigRepository,
        private val repositoryStickerImageUrl: StickerImageUrlRepository
) {
    /**
     * Only the response's id, icon URL, version and style are carried over; the remaining
     * constructor arguments are fixed values.
     */
    fun getFaceIconUrl(responseFace: GetEmojisResponse.Face): String = getFaceIconUrl(
            face = FaceWithStyleData(
                    responseFace.id,
                    responseFace.iconUrl,
                    responseFace.version,
                    null,
                    0,
                    FaceStyle.withValue(responseFace.style),
                    false,
                    false,
                    true
            )
    )

    fun getFaceIconUrl(face: Face): String =
            if (face.style != FaceStyle.MAU && repositoryRemoteConfig.shouldUseActionUnitsInsteadOfFaceIconUrl) {
                val locale = Locale.getDefault()

                repositoryStickerImageUrl.getStickerImageUrl(
                        StickerData(
                                face = face,
                                color = null,
                                systemEmoji = when (face.style) {
                                    FaceStyle.KENGA -> repositoryRemoteConfig.actionUnitsKengaSystemEmoji
                                    FaceStyle.ANIME -> repositoryRemoteConfig.actionUnitsAnimeSystemEmoji
                                    // This branch cannot run, because the condition above excludes
                                    // MAU. It exists only so the when covers every style.
                                    FaceStyle.MAU -> error("Mau style does not support action units.")
                                },
                                locale = locale
                        )
                )
            } else {
                face.iconUrl
            }
}
