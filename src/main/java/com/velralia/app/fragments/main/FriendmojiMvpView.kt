/*
 * Declares the calls a presenter can make on the friendmoji screen and, through Moxy annotations,
 * how each call is kept for views that attach later.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.mira.MiraCameraOpenedFrom
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Default for every method that lacks its own annotation: the call stays queued only until it has
 * been delivered once.
 */
@StateStrategyType(value = OneExecutionStateStrategy::class)
interface FriendmojiMvpView : MvpView {
    /**
     * AddToEndSingleStrategy on these six methods keeps the latest call of each for replay; the
     * companion state class repeats these choices in its command classes.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setContacts(contactsTop: List<ContactItemViewData>, contactsAll: List<ContactItemViewData>)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setFaces(faces: List<Face>)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setFaceIdsAddingToFriend(faceIds: Set<String>)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setRequestPermissionSectionEnabled(isEnabled: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setContactsPermissionNeverAskAgainSelected(shouldNotShowRequestPermission: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showNoContactSticker(sticker: Sticker)

    /**
     * This method and the ones after it fall back to the interface default.
     */
    fun showConstructor(face: Face, contactId: String)

    fun showStickersWithFriend(friendFace: Face)

    fun showCamera(source: MiraCameraOpenedFrom)

    fun createContactFace(contactId: String, source: MiraCameraOpenedFrom)

    fun showError(message: String)

    fun setLoading(isLoading: Boolean)

    fun setLoadingContactPart(isLoading: Boolean)
}
