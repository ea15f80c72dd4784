/*
 * Picks a random face for a style from remote-config lists split by sex, avoiding an immediate
 * repeat. The last pick is kept in randomFacePrevious, which is shared across calls and across
 * both sexes, so results depend on the order of calls.
 */
package com.velralia.core.data.repository

import com.velralia.core.Sex
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle

class RandomFaceRepository(
        private val repositoryRemoteConfig: RemoteConfigRepository
) {
    private var randomFacePrevious: RemoteConfigRepository.RandomFaces.RandomFace? = null

    fun getRandomFace(faceStyle: FaceStyle): Face? = getRandomFace(
            faceStyle = faceStyle,
            sex = Sex.values().random()
    )

    fun getRandomFace(faceStyle: FaceStyle, sex: Sex): Face? {
        val randomFaces = repositoryRemoteConfig.randomFaces

        // Returns null when remote config has no random faces or the chosen sex's list is empty.
        val randomFace = randomFaces?.let { getUniqueRandomFace(sex, it) } ?: return null

        return when (faceStyle) {
            FaceStyle.KENGA -> randomFace.kenga
            FaceStyle.ANIME -> randomFace.anime
            FaceStyle.MAU -> randomFace.mau
        }
    }

    fun getUniqueRandomFace(sex: Sex, randomFaces: RemoteConfigRepository.RandomFaces): RemoteConfigRepository.RandomFaces.RandomFace? {
        val randomFacesForSex = when (sex) {
            Sex.MALE -> randomFaces.male
            Sex.FEMALE -> randomFaces.female
        }

        // With two or more entries, it keeps drawing until the pick is not equal to the previous
        // one. A single entry is returned even if it repeats, and it does not update the previous
        // pick.
        return when (randomFacesForSex.size) {
            0 -> null
            1 -> randomFacesForSex.first()
            else -> {
                // Select next unique random face.
                var randomFaceNew: RemoteConfigRepository.RandomFaces.RandomFace
                do {
                    randomFaceNew = randomFacesForSex.random()
                } while (randomFaceNew == randomFacePrevious)

                randomFacePrevious = randomFaceNew
                randomFaceNew
            }
        }
    }
}
