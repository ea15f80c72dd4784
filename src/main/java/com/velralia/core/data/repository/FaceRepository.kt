/*
 * Wraps the local face table and the backend face endpoints: DAO queries are exposed as RxJava
 * observables and coroutine flows, and writes that involve the server await the network call
 * before the database is changed. Active state 1 marks the myself face and 2 the friend face, as
 * selectFace, addFriend and selectFaceAndFetchData show. selectFace sets the state locally, sends
 * the server select in the background and then calls back on the main thread. Background work
 * shares one repository-owned IO scope.
 */
package com.velralia.core.data.repository

import android.content.Context
import com.jakewharton.rx.replayingShare
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.response.GetEmojisResponse
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.LocaleCompat
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

class FaceRepository(
    private val db: MirrorDatabase,
    private val serviceNetwork: MirrorNetworkService,
    private val remoteDataFetcher: RemoteDataFetcher,
    private val profileStorage: ProfileStorage
) {

    /**
     * SupervisorJob keeps one failing background launch, such as a server select, from cancelling
     * the other launches in this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val daoFace = db.faceDao

    /**
     * replayingShare shares one upstream subscription among all subscribers and replays the last
     * list to late subscribers, so each new observer doesn't start another query.
     */
    val faces: Observable<out List<Face>> = db.faceDao.selectFacesFlowable().toObservable().replayingShare()

    /**
     * Unlike faces, this is not shared: each collector subscribes to the DAO flowable on its own.
     */
    val facesFlow: Flow<List<Face>> = db.faceDao.selectFacesFlowable().asFlow()

    val facesFriendsFlow: Flow<List<Face>> = db.faceDao.selectFriendFacesFlow().distinctUntilChanged()

    val faceMyself: Face? get() = db.faceDao.selectFaceMyself()

    val faceMyselfMaybe : Maybe<Face> get() = db.faceDao.selectFaceMyselfMaybe().cast(Face::class.java)

    val faceFriendMaybe : Maybe<Face> get() = db.faceDao.selectFaceFriendMaybe().cast(Face::class.java)

    val facesCountObservable = db.faceDao.selectFacesCountFlowable().toObservable().replayingShare()

    /**
     * This initializer calls a method declared further down, which works because it only reads db.
     * State 1 is the myself face.
     */
    val faceMyselfObservable =
        getFaceWithActiveStateObservable(1).distinctUntilChanged()
            .replayingShare().subscribeOn(Schedulers.io())

    fun getFaceWithId(faceId: String): Face? = db.faceDao.selectFaceWithId(faceId)

    fun getFaceWithActiveStateObservable(activeState: Int): Observable<Face> {
        // distinctUntilChanged drops a repeated row when the query emits again after an unrelated
        // table change.
        return db.faceDao.selectFaceWithActiveStateFlowable(activeState)
            .distinctUntilChanged()
            .cast(Face::class.java)
            .toObservable()
    }

    fun getFacesWithActiveStateObservable(activeState: Int): Observable<out List<Face>> {
        return db.faceDao.selectFacesWithActiveStateFlowable(activeState)
            .distinctUntilChanged()
            .toObservable()
    }

    fun getSuggestionStickerPackFaceFriend(): Face? = daoFace.selectSuggestionStickerPackFaceFriend()

    fun setFaceActiveState(face: Face, activeState: Int) {
        setFaceActiveState(face.id, activeState)
    }

    fun setFaceActiveState(faceId: String, activeState: Int) {
        db.faceDao.updateFaceActiveState(faceId, activeState)
    }

    val facesObservable: Observable<out List<Face>> = db.faceDao.selectFacesFlowable().toObservable().replayingShare()

    /**
     * Empty lists are filtered first, so it[0] below can't throw.
     */
    val activeFacesObservable = db.faceDao.selectActiveFacesFlowable().filter {
        it.isNotEmpty()
    }.map {
        // The first active row is taken as the myself face. If that row is also flagged as the
        // friend, it fills both roles; otherwise the second row, or null, is the friend. Example:
        // [A] gives ActiveFaces(A, null), and [A, B] gives ActiveFaces(A, B).
        val faceMyself = it[0]

        val faceFriend: FaceRoom? = if (faceMyself.isFaceFriend)
            faceMyself
        else
            it.getOrNull(1)

        ActiveFaces(faceMyself, faceFriend)
    }.distinctUntilChanged().toObservable().replayingShare()

    fun hasFaceFriendObservable(): Observable<Boolean> {
        return db.faceDao.hasFaceFriendFlowable().toObservable()
    }

    fun getFacesCount(isLocal: Boolean = false) = daoFace.selectFacesCount(isLocal)

    suspend fun deleteFaceWithId(
        faceId: String,
        newActiveFaceId: String
    ) {
        withContext(Dispatchers.IO) {
            // The last remaining face is never deleted, and the server isn't called in that case.
            if (daoFace.selectFacesCount() == 1) {
                // Delete only if we have more than one face.
                return@withContext
            }

            if (!daoFace.isFaceExists(faceId)) {
                // Delete only if face exists in DB.
                return@withContext
            }

            // The server delete runs first. If it fails, await throws and the local row and active
            // states stay unchanged.
            NetworkCallHelper.callSingle(serviceNetwork.deleteFace(faceId)).await()

            // newActiveFaceId is passed on so the DAO can reassign the deleted face's active role
            // in the same step.
            daoFace.deleteFaceWithIdAndProcessActiveStates(faceId, newActiveFaceId)
        }
    }

    suspend fun updateFace(faceNew: GetEmojisResponse.Face) = withContext(Dispatchers.IO) {
        db.faceDao.updateFace(faceNew.id, faceNew.iconUrl, faceNew.version)
    }

    /**
     * Asks the backend to copy the face with the given id (e.g. a random one) into the user's
     * faces, stores the copy and makes it the myself face or the friend face. Null when the
     * backend made no copy. Icon and version are filled by the next updateFace.
     */
    suspend fun addFriend(id: String, style: FaceStyle, isMyself: Boolean): Face? = withContext(Dispatchers.IO) {
        // The response map is keyed by the requested id. If it has no entry, nothing is inserted
        // and null is returned. Example: asking for "r1" with faces["r1"].faceId = "f9" stores row
        // "f9".
        val faceId = NetworkCallHelper.callSingle(serviceNetwork.addFriend(id)).await().faces[id]?.faceId
            ?: return@withContext null
        // The face count is read before the insert, so the new row gets the count as it was
        // without itself.
        daoFace.insertFace(
            FaceRoom(faceId, "", "", null, daoFace.selectFacesCount(false), isEditable = true, style = style)
        )
        // Re-reading the row after setting its state returns the stored face, including that
        // state.
        setFaceActiveState(faceId, if (isMyself) 1 else 2)
        daoFace.selectFaceWithId(faceId)
    }

    fun updateFaceCompletable(faceNew: GetEmojisResponse.Face): Completable {
        // The update runs only on subscription, on the subscriber's scheduler. An exception thrown
        // inside create reaches the subscriber as onError.
        return Completable.create { emitter ->
            if (emitter.isDisposed) return@create

            db.faceDao.updateFace(faceNew.id, faceNew.iconUrl, faceNew.version)

            emitter.onComplete()
        }
    }

    // Returns the server response, or Unit when the request fails.
    suspend fun rateFace(
        faceId: String,
        locale: Locale,
        message: String?,
        rating: Int,
        showAfterConstructor: Boolean
    ) = withContext(Dispatchers.IO) {
        // runCatching catches every failure, including the network error, so callers get Unit
        // instead of an exception.
        runCatching {
            // The server expects the flag as 1 or 0. A null message is sent as an empty string.
            val afterTune = if (showAfterConstructor) 1 else 0
            NetworkCallHelper.callSingle(
                serviceNetwork.faceRate(
                    faceId,
                    LocaleCompat.toLanguageTag(locale),
                    message ?: "",
                    rating,
                    afterTune
                )
            ).await()
        }.getOrDefault(Unit)
    }

    fun setFaceLocal(faceId: String, isLocal: Boolean = false) {
        // The isLocal flag is passed straight to the DAO's addFaceToFriends.
        db.faceDao.addFaceToFriends(faceId, isLocal)
    }

    fun selectFace(
        locale: Locale,
        face: Face,
        faceActiveState: Int,
        onFaceSelected: () -> Unit
    ) = coroutineScope.launch {
        // Any other state value launches a job that does nothing, and the callback is not called.
        if (faceActiveState == 1) {
            selectMyselfFace(
                locale = locale,
                faceMyself = face,
                onFaceSelected = onFaceSelected
            )
        } else if (faceActiveState == 2) {
            selectFriendFace(
                faceFriend = face,
                onFaceSelected = onFaceSelected
            )
        }
    }

    private suspend fun selectMyselfFace(
        locale: Locale,
        faceMyself: Face,
        onFaceSelected: () -> Unit
    ) {
        // Any exception here skips the remaining steps, including onFaceSelected, without reaching
        // the caller.
        runCatching {
            setFaceActiveState(
                face = faceMyself,
                activeState = 1
            )

            // The server select runs in its own launch, so the callback doesn't wait for the
            // network, and a server failure is ignored.
            coroutineScope.launch {
                runCatching {
                    selectAfterFaceSwitch(
                        face = faceMyself,
                        faceActiveState = 1
                    )
                }
            }

            // The new myself face can't stay the friend face, so another face takes that role.
            if (daoFace.selectFaceFriend()?.id == faceMyself.id) {
                // Example: A is the friend and the user picks A as myself. The friend flag is
                // cleared, the first inactive face B becomes the friend, and the server is told
                // about B with state 2.
                daoFace.disableFaceFriend()

                val nextFaceFriend = daoFace.selectFirstInactiveFaceToMakeFriend()

                if (nextFaceFriend != null) {
                    daoFace.enableFaceFriend(nextFaceFriend.id)

                    coroutineScope.launch {
                        runCatching {
                            selectAfterFaceSwitch(
                                face = nextFaceFriend,
                                faceActiveState = 2
                            )
                        }
                    }
                }
            }

            // The callback runs on the main thread only after the local state changes are done.
            withContext(Dispatchers.Main) {
                onFaceSelected()
            }
        }
    }

    private suspend fun selectFriendFace(
        faceFriend: Face,
        onFaceSelected: () -> Unit
    ) {
        runCatching {
            val currentFaceMyself = daoFace.selectFaceMyself()
            // Without a myself face, or when the chosen friend is already the myself face, nothing
            // changes and the callback isn't called.
            if (currentFaceMyself == null || currentFaceMyself.id == faceFriend.id) {
                return@runCatching
            }

            setFaceActiveState(
                face = faceFriend,
                activeState = 2
            )

            coroutineScope.launch {
                runCatching {
                    selectAfterFaceSwitch(
                        face = faceFriend,
                        faceActiveState = 2
                    )
                }
            }

            withContext(Dispatchers.Main) {
                onFaceSelected()
            }
        }
    }

    private suspend fun selectAfterFaceSwitch(face: Face, faceActiveState: Int) {
        // The server takes 1 for the myself face and 0 for the friend face. Failures are
        // swallowed, so the local state set before this call stays as it is.
        val switchArg = if (faceActiveState == 1) 1 else 0
        runCatching {
            serviceNetwork.select(face.id, switchArg)
                .await()
        }
    }

    suspend fun selectFaceAndFetchData(
        context: Context,
        faceId: String,
        isFriendmoji: Boolean
    ) {
        // The server select comes first. If it throws, no data is fetched and no local state is
        // changed.
        NetworkCallHelper.callSingle(serviceNetwork.select(faceId, if (isFriendmoji) 0 else 1)).await()

        // The face id is passed only for the myself face. For a friend face null is passed
        // instead.
        remoteDataFetcher.fetchWithDefaultLocaleCoroutine(
            context,
            true,
            profileStorage.faceStyle,
            if (isFriendmoji) null else faceId
        )

        // The local active state is set only after the fetch has completed.
        setFaceActiveState(
            faceId,
            if (isFriendmoji) 2 else 1
        )

        profileStorage.hasEmojis = true
    }

    data class ActiveFaces(
        val faceMyself: FaceRoom,
        val faceFriend: FaceRoom?
    )

    /**
     * LATEST keeps only the newest ActiveFaces when the collector is slower than the database
     * emits.
     */
    val activeFacesFlow = activeFacesObservable.toFlowable(BackpressureStrategy.LATEST)
        .asFlow().distinctUntilChanged()


    /**
     * distinctUntilChanged compares faces with equals, so an equal re-emission does not reach
     * collectors.
     */
    val firstNotMyselfFaceFlow: Flow<Face> =
        daoFace.selectFirstNotMyselfFaceFlowable().asFlow().distinctUntilChanged()

    fun getFaceMyselfFlow(): Flow<Face> = daoFace.selectFaceMyselfFlowable().asFlow().distinctUntilChanged()

    fun getFaceFriendFlow(): Flow<Face> = daoFace.selectFaceFriendFlowable().asFlow().distinctUntilChanged()

    fun getFaceFriend(): Face? = daoFace.selectFaceFriend()

    fun deleteAllFaces() {
        /**
         * Only local rows are removed. No backend call is made.
         */
        daoFace.delete()
    }

    fun setIsEditable(faceId: String, editable: Boolean) {
        daoFace.updateFaceIsEditable(faceId, editable)
    }

}
