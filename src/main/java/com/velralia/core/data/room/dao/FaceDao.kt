/*
 * Reads and changes rows of the face table, where the flags is_face_myself, is_face_friend,
 * is_local and is_editable, together with an order column, decide which faces are active. Most
 * methods are single Room queries. The Kotlin methods map the active states 1 and 2 onto those
 * queries: updateFaceActiveState clears a flag everywhere before setting it on one face, and
 * deleteFaceWithIdAndProcessActiveStates deletes a face and then refills or clears both active
 * slots in one transaction.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.velralia.core.data.room.entity.FaceRoom
import io.reactivex.Flowable
import io.reactivex.Maybe
import kotlinx.coroutines.flow.Flow

/**
 * Active state 1 is "myself" (is_face_myself) and 2 is "friend" (is_face_friend); a face holds at
 * most one of them. updateFaceActiveState keeps at most one face in each active state.
 */
@Dao
abstract class FaceDao {

    /**
     * REPLACE swaps out a row with the same key, so the stored flags become whatever the given
     * FaceRoom holds.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertFace(face: FaceRoom)

    @Query("""SELECT EXISTS(SELECT 1 FROM face WHERE id = :faceId LIMIT 1)""")
    abstract fun hasFaceWithId(faceId: String): Boolean

    /**
     * Unlike hasFaceWithId, this ignores local faces; updateFaceActiveState relies on it, so it
     * never makes a local face myself or friend.
     */
    @Query("""SELECT EXISTS(SELECT 1 FROM face WHERE id = :faceId AND is_local = 0 LIMIT 1)""")
    abstract fun isFaceExists(faceId: String): Boolean

    @Query("""
        UPDATE face
        SET is_editable = :isEditable
        WHERE
            face.id = :faceId
    """)
    abstract fun updateFaceIsEditable(
        faceId: String,
        isEditable: Boolean
    )

    /**
     * Sets only the given face and does not clear is_face_myself elsewhere, so callers run
     * disableFaceMyself first. It also drops the face's friend flag.
     */
    @Query("""
        UPDATE face
        SET is_face_myself = 1, is_face_friend = 0, is_editable = 0
        WHERE
            face.id = :faceId
    """)
    abstract fun enableFaceMyself(
        faceId: String
    )

    @Query("""
        UPDATE face
        SET is_face_myself = 0
        WHERE
            is_face_myself = 1
    """)
    abstract fun disableFaceMyself()

    @Query("""
        UPDATE face
        SET is_face_myself = 0, is_face_friend = 1
        WHERE
            face.id = :faceId
    """)
    /**
     * Clears the face's myself flag but leaves is_editable unchanged; other friend faces keep
     * their flag unless disableFaceFriend ran first.
     */
    abstract fun enableFaceFriend(
        faceId: String
    )

    @Query("""
        UPDATE face
        SET is_face_friend = 0
        WHERE
            is_face_friend = 1
    """)
    abstract fun disableFaceFriend()

    @Query("""
        UPDATE face
        SET is_face_friend = 0
        WHERE
            is_face_friend = 1 AND id <> :faceId
    """)
    abstract fun disableFaceFriend(
        faceId: String
    )

    @Query("""DELETE FROM face WHERE id = :faceId""")
    abstract fun deleteFaceWithId(faceId: String)

    /**
     * Example with non-local faces A (myself), B (friend) and C: deleting B with newActiveFaceId C
     * makes C myself, which clears A's myself flag, and clears every other friend. Two faces
     * remain and none is friend, so A, the first face with neither flag, becomes friend, and the
     * last step keeps it.
     */
    @Transaction
    open fun deleteFaceWithIdAndProcessActiveStates(faceId: String, newActiveFaceId: String) {
        deleteFaceWithId(faceId)

        // Set new myself active face.
        selectFaceWithId(newActiveFaceId)
                ?.let { newActiveFace ->
                    updateFaceActiveState(newActiveFace.id, 1)
                    // Clears the friend flag on all other faces; when the face was made myself,
                    // its own friend flag was cleared as well, which leaves the friend slot for
                    // the next step.
                    disableFaceFriend(newActiveFace.id)
                }
                ?: run {
                    // Reached when newActiveFaceId matches no row. An existing myself face is
                    // kept; otherwise the first non-local face by order with neither flag takes
                    // the slot.
                    if (!hasFaceMyself()) {
                        selectFirstInactiveFaceToMakeMyself()?.let {
                            updateFaceActiveState(it.id, 1)
                        }
                    }
                }

        // Set new friend active face if needed.
        if (!hasFaceFriend() && selectFacesCount() > 1) {
            // Returns null when every non-local face already holds a flag, which leaves the friend
            // slot empty.
            selectFirstInactiveFaceToMakeFriend()?.let {
                updateFaceActiveState(it.id, 2)
            }
        }

        // Disable friend if there is only one contact left.
        if (hasFaceFriend() && selectFacesCount() == 1) {
            // The count covers only non-local faces, while hasFaceFriend checks all faces, so a
            // friend is cleared whenever exactly one non-local face remains.
            disableFaceFriend()
        }
    }

    /**
     * Faces sort by order and then by rowid; resetOrder's 999999 puts unordered faces last.
     */
    @Query("""
        SELECT *
        FROM face
        WHERE is_face_myself = 0 AND is_face_friend = 0 AND is_local = 0
        ORDER BY `order`, rowid
        LIMIT 1
    """)
    abstract fun selectFirstInactiveFaceToMakeMyself(): FaceRoom?

    @Query("""
        SELECT *
        FROM face
        WHERE is_face_myself = 0 AND is_face_friend = 0 AND is_local = 0
        ORDER BY `order`, rowid
        LIMIT 1
    """)
    abstract fun selectFirstInactiveFaceToMakeFriend(): FaceRoom?

    @Query("""
        SELECT *
        FROM face
        WHERE is_face_myself = 0 AND is_local = 0
        ORDER BY `order`, rowid
        LIMIT 1
    """)
    /**
     * There is no is_face_friend filter: this returns the first non-local face by order that is
     * not myself, whether or not it is friend.
     */
    abstract fun selectFirstFaceFriend(): FaceRoom?

    @Query("SELECT * FROM face WHERE is_face_myself = 1 LIMIT 1")
    abstract fun selectFaceMyself(): FaceRoom?

    @Query("SELECT * FROM face WHERE is_face_myself = 1 LIMIT 1")
    abstract fun selectFaceMyselfFlowable(): Flowable<FaceRoom>

    @Query("SELECT * FROM face WHERE is_face_myself = 1 LIMIT 1")
    abstract fun selectFaceMyselfMaybe(): Maybe<FaceRoom>

    @Query("SELECT * FROM face WHERE is_face_friend = 1 LIMIT 1")
    abstract fun selectFaceFriend(): FaceRoom?

    @Query("SELECT * FROM face WHERE is_face_friend = 1 LIMIT 1")
    abstract fun selectFaceFriendFlowable(): Flowable<FaceRoom>

    /**
     * Delegates to selectFirstFaceFriend, so the returned face need not have the friend flag.
     */
    fun selectSuggestionStickerPackFaceFriend(): FaceRoom? {
        return selectFirstFaceFriend()
    }

    @Query("SELECT * FROM face WHERE is_face_friend = 1 LIMIT 1")
    abstract fun selectFaceFriendMaybe(): Maybe<FaceRoom>

    // 1 is the "myself" active state, 2 is the "friend" active state.
    open fun selectFaceWithActiveStateFlowable(activeState: Int): Flowable<FaceRoom> {
        // Any value other than 1 or 2 throws IllegalArgumentException, as in the two dispatchers
        // below.
        return when (activeState) {
            1 -> selectFaceMyselfFlowable()
            2 -> selectFaceFriendFlowable()
            else -> throw IllegalArgumentException("Wrong face active state: $activeState.")
        }
    }

    open fun selectFacesWithActiveStateFlowable(activeState: Int): Flowable<List<FaceRoom>> {
        return when (activeState) {
            1 -> selectFacesMyselfFlowable()
            2 -> selectFacesFriendFlowable()
            else -> throw IllegalArgumentException("Wrong face active state: $activeState.")
        }
    }

    open fun hasFaceWithActiveState(activeState: Int): Boolean {
        return when (activeState) {
            1 -> hasFaceMyself()
            2 -> hasFaceFriend()
            else -> throw IllegalArgumentException("Wrong face active state: $activeState.")
        }
    }

    @Query("SELECT * FROM face WHERE is_face_myself = 1")
    abstract fun selectFacesMyselfFlowable(): Flowable<List<FaceRoom>>

    @Query("SELECT * FROM face WHERE is_face_friend = 1")
    abstract fun selectFacesFriendFlowable(): Flowable<List<FaceRoom>>

    @Query("SELECT * FROM face WHERE (is_face_myself = 1 OR is_face_friend = 1)")
    abstract fun selectActiveFacesFlowable(): Flowable<List<FaceRoom>>

    @Query("SELECT * FROM face WHERE (is_face_myself = 1 OR is_face_friend = 1)")
    abstract fun selectFriendFacesFlow(): Flow<List<FaceRoom>>

    @Query("""SELECT EXISTS(SELECT 1 FROM face WHERE is_face_myself = 1 LIMIT 1)""")
    abstract fun hasFaceMyself(): Boolean

    @Query("""SELECT EXISTS(SELECT 1 FROM face WHERE is_face_friend = 1 LIMIT 1)""")
    abstract fun hasFaceFriend(): Boolean

    @Query("""SELECT EXISTS(SELECT 1 FROM face WHERE is_face_friend = 1 LIMIT 1)""")
    abstract fun hasFaceFriendFlowable(): Flowable<Boolean>

    /**
     * Orders by rowid only and includes local faces, unlike the order-based selections above.
     */
    @Query("""SELECT * FROM face WHERE is_face_myself = 0 ORDER BY rowid LIMIT 1""")
    abstract fun selectFirstNotMyselfFaceFlowable(): Flowable<FaceRoom>

    @Query("SELECT * FROM face WHERE id = :faceId")
    abstract fun selectFaceWithId(faceId: String): FaceRoom?

    @Query("SELECT id FROM face WHERE is_local = :isLocal")
    abstract fun selectFaceIds(
        isLocal: Boolean = false
    ): List<String>

    /**
     * Does nothing for an unknown or local id. Example: with A as myself, calling it with B and 1
     * clears A and then sets B as myself. Both updates share a transaction only when the caller
     * has one open.
     */
    open fun updateFaceActiveState(faceId: String, activeState: Int) {
        if (!isFaceExists(faceId)) {
            return
        }

        when (activeState) {
            1 -> {
                disableFaceMyself()
                enableFaceMyself(faceId)
            }
            2 -> {
                disableFaceFriend()
                enableFaceFriend(faceId)
            }
            else -> throw IllegalArgumentException("Wrong face active state: $activeState.")
        }
    }

    @Query("""SELECT count() FROM face WHERE is_local = :isLocal""")
    abstract fun selectFacesCountFlowable(isLocal: Boolean = false): Flowable<Int>

    @Query("""SELECT * FROM face WHERE is_local = :isLocal ORDER BY `order`, rowid""")
    abstract fun selectFacesFlowable(isLocal: Boolean = false): Flowable<List<FaceRoom>>

    @Query("UPDATE face SET `order` = :order WHERE id = :faceId")
    abstract fun updateOrder(faceId: String, order: Int)

    @Query("""SELECT count() FROM face WHERE is_local = :isLocal""")
    abstract fun selectFacesCount(isLocal: Boolean = false): Int

    /**
     * order is NOT NULL: 999999 marks a face as unordered, so it sorts last, then by rowid.
     */
    @Query("""UPDATE face SET `order` = 999999 WHERE is_local = 0""")
    abstract fun resetOrder()

    /**
     * Updates face metadata.
     */
    @Query(
            """
            UPDATE face
            SET
                icon_url = :iconUrl,
                version = :version
            WHERE
                face.id = :faceId
            """
    )
    /**
     * Changes only icon_url and version; an unknown id updates no row.
     */
    abstract fun updateFace(
            faceId: String,
            iconUrl: String,
            version: String
    )

    @Query("""DELETE FROM face""")
    abstract fun delete()

    @Query("""
        UPDATE face
        SET is_face_friend = 1, is_local = :isLocal
        WHERE
            face.id = :faceId
    """)
    /**
     * Sets the friend flag and is_local on one face without clearing other faces' friend flags or
     * this face's myself flag.
     */
    abstract fun addFaceToFriends(
        faceId: String,
        isLocal: Boolean = false
    )

}
