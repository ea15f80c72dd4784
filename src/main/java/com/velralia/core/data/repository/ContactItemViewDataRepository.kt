/*
 * Builds the top-contacts and all-contacts lists shown on the friends screen. Each list combines a
 * Room DAO observable with the set of contact ids whose faces are being generated. Every row is
 * mapped to ContactItemViewData, with isLoading set when its id is in that set.
 * friendmojiContactsData zips the two lists into pairs on the IO scheduler and shares them. The
 * Flow property wraps that same shared observable.
 */
package com.velralia.core.data.repository

import com.jakewharton.rx.replayingShare
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.ContactWithFaceDao
import com.velralia.core.data.room.entity.ContactWithFaceRoom
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import kotlin.Pair
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow

class ContactItemViewDataRepository constructor(
    db: MirrorDatabase,
    repositoryContactFace: ContactFaceRepository,
    remoteConfigRepository: RemoteConfigRepository
) {
    /**
     * Both limits are read once at construction, so later remote config changes do not reach these
     * queries.
     */
    private val scoreLimit = remoteConfigRepository.contactsTopScoreLimit
    private val contactsLimit = remoteConfigRepository.contactsTopCount
    private val daoContactWithFace: ContactWithFaceDao = db.getContactWithFaceDao()
    private val observableContactsGenerating: Observable<Set<String>> =
        repositoryContactFace.observableContactsGenerating

    /**
     * zip pairs emissions by position: the nth top list with the nth full list, not the latest of
     * each. replayingShare keeps one upstream subscription while anyone subscribes and hands the
     * last pair to late subscribers.
     */
    val friendmojiContactsData: Observable<Pair<List<ContactItemViewData>, List<ContactItemViewData>>> =
        Observables.zip(
            getTopContactsObservable(),
            getAllContactsObservable()
        ).subscribeOn(Schedulers.io())
            .replayingShare()

    /**
     * The same pairs (top contacts, all contacts) as a flow, for the friends screen.
     */
    val friendmojiContactsDataFlow: Flow<Pair<List<ContactItemViewData>, List<ContactItemViewData>>>
        get() = friendmojiContactsData.asFlow()

    /**
     * combineLatest emits only after both sources have emitted once, then again whenever either
     * the generating set or the query result changes.
     */
    fun getTopContactsObservable(): Observable<List<ContactItemViewData>> =
        Observables.combineLatest(
            observableContactsGenerating,
            daoContactWithFace.selectTopContactsWithFaceObservable(scoreLimit, contactsLimit)
        ).map { (contactsGenerating, contactsWithFaces) ->
            contactsWithFaces.map { mapContactWithFaceToContactItemView(contactsGenerating, it) }
        }

    fun getAllContactsObservable(): Observable<List<ContactItemViewData>> =
        Observables.combineLatest(
            observableContactsGenerating,
            daoContactWithFace.selectAllContactsWithFaceObservable()
        ).map { (contactsGenerating, contactsWithFaces) ->
            contactsWithFaces.map { mapContactWithFaceToContactItemView(contactsGenerating, it) }
        }

    /**
     * isFaceAdded is the negation of faceIsLocal.
     */
    private fun mapContactWithFaceToContactItemView(
        contactsGenerating: Set<String>,
        contactWithFace: ContactWithFaceRoom
    ) = ContactItemViewData(
        contactId = contactWithFace.id,
        faceId = contactWithFace.faceId,
        isFaceAdded = !contactWithFace.faceIsLocal,
        name = contactWithFace.name,
        imageUri = contactWithFace.faceIconUrl,
        isLoading = contactsGenerating.contains(contactWithFace.id),
        version = contactWithFace.version,
        face = contactWithFace.face
    )
}
