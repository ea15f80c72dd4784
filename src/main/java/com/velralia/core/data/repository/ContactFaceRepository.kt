/*
 * Attaches faces to device contacts, either by generating them or by storing a face the caller
 * supplies. Construction builds a ContactFaceGenerator from the same dependencies. Face generation
 * and the set of contact ids being generated are delegated to it. addContactFaceFromPhoto first
 * works out an icon URL on the IO dispatcher. It then writes the face row and, when the contact
 * exists, its contact-face link inside one Room transaction.
 */
package com.velralia.core.data.repository

import android.content.ContentResolver
import com.velralia.core.OneSignalUserIdRepository
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.ContactFaceRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.network.service.MirrorNetworkService
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.util.Locale

class ContactFaceRepository constructor(
    private val db: MirrorDatabase,
    repositoryContact: ContactRepository,
    serviceNetwork: MirrorNetworkService,
    amplitude: AmplitudeDeviceIdProvider,
    repositoryOneSignalUserId: OneSignalUserIdRepository,
    contentResolver: ContentResolver,
    private val profileStorage: ProfileStorage,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val stickerImageUrlBuilderFactory: (Sticker) -> StickerImageUrlBuilder
) {
    private val daoFace = db.getFaceDao()
    private val daoContactFace = db.getContactFaceDao()
    private val daoContact = db.getContactDao()
    private val contactFaceGenerator = ContactFaceGenerator(
        db, repositoryContact, serviceNetwork, amplitude, repositoryOneSignalUserId,
        contentResolver, profileStorage, repositoryRemoteConfig, stickerImageUrlBuilderFactory
    )

    /**
     * Set of contact ids whose faces are being generated; ContactItemViewDataRepository marks
     * those rows as loading.
     */
    val observableContactsGenerating: Observable<Set<String>> = contactFaceGenerator.observableContactsGenerating

    /**
     * Returns the generator's Job so the caller can cancel or join the generation.
     */
    fun generateFace(contactItemViewData: ContactItemViewData): Job =
        contactFaceGenerator.generateFace(contactItemViewData)

    suspend fun addContactFaceFromPhoto(contactId: String, face: Face) {
        withContext(Dispatchers.IO) {
            // With the remote flag on, the URL is built from sticker data carrying the system
            // emoji for the user's style; for example, ANIME picks actionUnitsAnimeSystemEmoji.
            // Any style other than KENGA or ANIME throws IllegalArgumentException before the
            // transaction starts, so nothing is written.
            val faceIconUrl =
                if (repositoryRemoteConfig.shouldUseActionUnitsInsteadOfFaceIconUrl) stickerImageUrlBuilderFactory(
                    StickerData(
                        face, null, emoji = when (val faceStyle = profileStorage.faceStyle) {
                            FaceStyle.KENGA -> repositoryRemoteConfig.actionUnitsKengaSystemEmoji
                            FaceStyle.ANIME -> repositoryRemoteConfig.actionUnitsAnimeSystemEmoji
                            else -> throw IllegalArgumentException("Invalid face style $faceStyle")
                        }, locale = Locale.getDefault()
                    )
                ).build()
                else face.iconUrl

            // The contact lookup and both writes share one transaction, so the face row and its
            // link are committed together or not at all.
            db.runInTransaction {
                val contactRoom = daoContact.selectContactWithId(contactId)

                // The face is stored even when no contact matches, with a null name. It is stored
                // as a local face, neither myself nor friend.
                daoFace.insertFace(
                    FaceRoom(
                        face.id,
                        faceIconUrl,
                        face.version,
                        contactRoom?.name,
                        order = 0,
                        isFaceMyself = false,
                        isFaceFriend = false,
                        isEditable = face.isEditable,
                        isLocal = true,
                        // The callers pick the face in the user's style.
                        style = profileStorage.faceStyle
                    )
                )

                // With no matching contact, no link row is written and the face is left unattached
                // to any contact.
                if (contactRoom != null) {
                    daoContactFace.replace(
                        ContactFaceRoom(
                            contactId,
                            face.id,
                            1
                        )
                    )
                }
            }
        }
    }

    /**
     * Not wrapped in withContext, so it runs on the caller's thread and outside any transaction;
     * only the contact-face DAO is called.
     */
    fun deleteAllFaces() {
        daoContactFace.deleteAllFaces()
    }
}
