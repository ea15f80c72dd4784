package com.velralia.core.data.repository

import android.content.ContentResolver
import android.net.Uri

import com.velralia.core.OneSignalUserIdRepository
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.FaceData
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.ContactFaceRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.exception.BackendResponseIsNotOkException
import com.velralia.core.network.GenerateSource
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.response.GenerateResponse
import com.velralia.core.network.service.MirrorNetworkService

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.util.Locale
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

internal class ContactFaceGenerator(
    private val db: MirrorDatabase,
    private val repositoryContact: ContactRepository,
    private val serviceNetwork: MirrorNetworkService,
    private val amplitude: AmplitudeDeviceIdProvider,
    private val repositoryOneSignalUserId: OneSignalUserIdRepository,
    private val contentResolver: ContentResolver,
    private val profileStorage: ProfileStorage,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val stickerImageUrlBuilderFactory: (Sticker) -> StickerImageUrlBuilder
) {
    /**
     * One thread runs every coroutine of this scope, so the plain mutable set below is checked and
     * changed without locking. Only the blocking work moves to the IO dispatcher.
     */
    private val coroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * SupervisorJob keeps one failed generation from cancelling the scope and every other
     * contact's generation.
     */
    internal val coroutineScope = CoroutineScope(coroutineContext + SupervisorJob())

    private val daoFace = db.getFaceDao()
    private val daoContact = db.getContactDao()
    private val daoContactFace = db.getContactFaceDao()

    // Contacts which are generating their faces right now.
    internal val contactsGenerating = mutableSetOf<String>()

    /**
     * Starts with an empty set and replays the latest set to each new subscriber.
     */
    internal val subjectContactsGenerating = BehaviorSubject.createDefault<Set<String>>(setOf())
    val observableContactsGenerating: Observable<Set<String>>
        get() = subjectContactsGenerating

    /**
     * Generates a face for the contact specified.
     *
     * If the contact is already being generated, does nothing.
     *
     * If the contact does not have a photo, does nothing.
     *
     * If the contact already has a face, does nothing.
     */
    fun generateFace(contactItemViewData: ContactItemViewData): Job {
        // The returned Job finishes once the checks are done. The generation runs in a separate
        // job of the scope, so joining this one does not wait for the face.
        return coroutineScope.launch {
            val id = contactItemViewData.contactId

            // Checking that the contact is not already being generated.
            if (contactsGenerating.contains(id)) {
                return@launch
            }

            val c = repositoryContact.getContactWithId(id)
            if (c == null) {
                return@launch
            } else {
                // Fetching the photo uri. Preferring full image uri over the thumbnail.
                val photoUri = c.photoUri ?: c.photoThumbnailUri ?: return@launch
                // Any stored relation stops a retry, including the faceless one written after an
                // unrecoverable failure.
                val relation = daoContactFace.selectContactFaceWithContactId(id)

                // Checking that the contact does not have a face.
                if (relation != null) {
                    return@launch
                }

                // Setting the status of "generating a face".
                contactsGenerating.add(id)
                // Sends a copy so that subscribers never see the set change after they receive it.
                subjectContactsGenerating.onNext(contactsGenerating.toSet())

                // Launching a job for face generating.
                coroutineScope.launch {
                    try {
                        withContext(Dispatchers.IO) {
                            generateFace(id, photoUri, contactItemViewData.name)
                        }
                    } catch (t: Throwable) {
                        when (t) {
                            is BackendResponseIsNotOkException,
                            is UnrecoverableFaceGenerationException -> {
                                // Generation cannot succeed for this contact. Writing the contact as broken with no face.
                                // Other failures leave the contact untouched.
                                withContext(Dispatchers.IO) {
                                    // The transaction keeps the existence check and the write
                                    // together. A contact deleted meanwhile gets no relation row.
                                    db.runInTransaction {
                                        if (daoContact.hasContactWithId(id)) {
                                            // Here the status is 2 with no face id, while a
                                            // successful generation writes 1.
                                            daoContactFace.replace(
                                                ContactFaceRoom(id, null, 2)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        // Notifying that status of "generating faces" changed.
                        contactsGenerating.remove(id)
                        subjectContactsGenerating.onNext(contactsGenerating.toSet())
                    }
                }
            }
        }
    }

    /**
     * Throws UnrecoverableFaceGenerationException when the photo cannot be used. Network and
     * backend errors propagate to the caller.
     */
    internal suspend fun generateFace(contactId: String, photoUriStr: String, name: String?) {
        val photoUri = Uri.parse(photoUriStr)

        // Requesting MIME-type of contact photo.
        val photoMimeType = contentResolver.getType(photoUri)
            ?: throw UnrecoverableFaceGenerationException("Photo MIME type is unknown.")
        val photoInputStream = contentResolver.openInputStream(photoUri)
            ?: throw UnrecoverableFaceGenerationException("Photo stream is null.")

        // Reading contact photo to ByteArray.
        val photoRequestBody = photoInputStream.use { it.readBytes() }.let {
            if (it.isEmpty()) {
                throw UnrecoverableFaceGenerationException("Contact photo is empty.")
            }

            // Checking that a photo is not a GIF.
            if (it[0] == 71.toByte() && it[1] == 73.toByte() && it[2] == 70.toByte()) {
                throw UnrecoverableFaceGenerationException("GIFs are not allowed.")
            }

            // If the resolver's type cannot be parsed, the body is sent with no media type.
            it.toRequestBody(photoMimeType.toMediaTypeOrNull())
        }

        // Executing face generation API method.
        val response: GenerateResponse = NetworkCallHelper.callSingle(
            serviceNetwork.generate(
                photoRequestBody,
                GenerateSource.CONTACTS.value,
                amplitude.deviceId(),
                repositoryOneSignalUserId.userId,
                "0",
                1
            )
        )
            .await()

        // Parsing received data into objects of Room database.
        val selectedFace = response.createGeneratedFaces().getFace(profileStorage.faceStyle)
        // When the remote flag is set, the icon URL is swapped for a sticker URL built in the
        // user's current face style.
        val face = if (repositoryRemoteConfig.shouldUseActionUnitsInsteadOfFaceIconUrl) {
            convertIconUrlToActionUnitsUrl(selectedFace, profileStorage.faceStyle)
        } else {
            selectedFace
        }

        // Stored in the style it was picked in (the user's), as fetched faces are.
        val roomFace = FaceRoom(face.id, face.iconUrl, face.version, name, 0, false, false, face.isEditable, true, profileStorage.faceStyle)

        // Writing all data to database.
        db.runInTransaction {
            // Writing generated face to database.
            daoFace.insertFace(roomFace)

            // Checking that the contact still exists in database.
            if (daoContact.hasContactWithId(contactId)) {
                // Writing relation between the contact and the face.
                daoContactFace.replace(
                    ContactFaceRoom(contactId, roomFace.id, 1)
                )
            }
        }
    }

    private fun convertIconUrlToActionUnitsUrl(face: Face, faceStyle: FaceStyle): Face {
        val locale = Locale.getDefault()
        val emoji: Emoji = when (faceStyle) {
            FaceStyle.KENGA -> repositoryRemoteConfig.actionUnitsKengaSystemEmoji
            FaceStyle.ANIME -> repositoryRemoteConfig.actionUnitsAnimeSystemEmoji
            else -> throw IllegalArgumentException("Invalid face style $faceStyle")
        }

        // Only the id and version are carried over for building the URL. The built URL then
        // replaces iconUrl on this FaceData.
        val faceData = FaceData(face.id, face.iconUrl, face.version, null, 0, false, false, true)

        // The sticker URL takes the device's default locale at call time.
        val stickerData = StickerData(faceData, null, emoji, locale)
        val url = stickerImageUrlBuilderFactory(stickerData).build()

        return faceData.copy(iconUrl = url)
    }
}
