/*
 * Records each call that the presenter makes on the friendmoji screen as a Moxy view command,
 * forwards it to every attached view, and keeps a queue so that a view attaching later can catch
 * up. Each interface method builds its matching inner command and passes it to
 * viewCommands.beforeApply. It returns early when no view is attached; otherwise it calls the same
 * method on every view and then passes the command to afterApply. The strategy named in each
 * command decides what the queue keeps: AddToEndSingleStrategy keeps only the latest command of
 * that kind, while OneExecutionStateStrategy keeps a command only until it has run once.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.mira.MiraCameraOpenedFrom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Declares no fields of its own; the command queue (viewCommands) and the set of attached views
 * come from MvpViewState.
 */
class `FriendmojiMvpView$$State` : MvpViewState<FriendmojiMvpView>(), FriendmojiMvpView {



    override fun setContacts(contactsTop: List<ContactItemViewData>, contactsAll: List<ContactItemViewData>) {
        val command = SetContactsCommand(contactsTop, contactsAll)
        // The command enters the queue before the view check, so a call made while no view is
        // attached is still stored and replayed when one attaches; moving this below the return
        // would drop such calls.
        viewCommands.beforeApply(command)

        // With no attached view, afterApply is skipped, so a one-shot command stays queued until
        // it is delivered.
        if (hasNotView()) {
            return
        }

        // Every attached view gets the call directly with the same list references; the command
        // object only serves the queue.
        for (view in views) {
            view.setContacts(contactsTop, contactsAll)
        }

        // For this AddToEndSingleStrategy command, afterApply leaves the queue unchanged, so the
        // latest contact lists remain for replay.
        viewCommands.afterApply(command)
    }



    override fun setFaces(faces: List<Face>) {
        val command = SetFacesCommand(faces)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setFaces(faces)
        }

        viewCommands.afterApply(command)
    }



    override fun setFaceIdsAddingToFriend(faceIds: Set<String>) {
        val command = SetFaceIdsAddingToFriendCommand(faceIds)
        // If the set is replaced, for example first {a, b} and then {b}, only the {b} command
        // stays queued, because AddToEndSingleStrategy drops the earlier command of the same kind.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setFaceIdsAddingToFriend(faceIds)
        }

        viewCommands.afterApply(command)
    }



    override fun setRequestPermissionSectionEnabled(isEnabled: Boolean) {
        val command = SetRequestPermissionSectionEnabledCommand(isEnabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setRequestPermissionSectionEnabled(isEnabled)
        }

        viewCommands.afterApply(command)
    }



    override fun setContactsPermissionNeverAskAgainSelected(shouldNotShowRequestPermission: Boolean) {
        val command = SetContactsPermissionNeverAskAgainSelectedCommand(shouldNotShowRequestPermission)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setContactsPermissionNeverAskAgainSelected(shouldNotShowRequestPermission)
        }

        viewCommands.afterApply(command)
    }



    override fun showNoContactSticker(sticker: Sticker) {
        val command = ShowNoContactStickerCommand(sticker)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNoContactSticker(sticker)
        }

        viewCommands.afterApply(command)
    }



    override fun showConstructor(face: Face, contactId: String) {
        val command = ShowConstructorCommand(face, contactId)
        // Under OneExecutionStateStrategy the command is queued here and removed in afterApply
        // once the views have run it, so the call is not repeated for a view that attaches later.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showConstructor(face, contactId)
        }

        viewCommands.afterApply(command)
    }



    override fun showStickersWithFriend(friendFace: Face) {
        val command = ShowStickersWithFriendCommand(friendFace)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showStickersWithFriend(friendFace)
        }

        viewCommands.afterApply(command)
    }



    override fun showCamera(source: MiraCameraOpenedFrom) {
        val command = ShowCameraCommand(source)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showCamera(source)
        }

        viewCommands.afterApply(command)
    }



    override fun createContactFace(contactId: String, source: MiraCameraOpenedFrom) {
        val command = CreateContactFaceCommand(contactId, source)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.createContactFace(contactId, source)
        }

        viewCommands.afterApply(command)
    }



    override fun showError(message: String) {
        val command = ShowErrorCommand(message)
        // Example: if showError("x") arrives while no view is attached, the command stays queued;
        // the next view to attach shows "x" once, and the queue then drops it.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(message)
        }

        viewCommands.afterApply(command)
    }



    override fun setLoading(isLoading: Boolean) {
        val command = SetLoadingCommand(isLoading)
        // Because setLoading uses OneExecutionStateStrategy, a loading flag that has already been
        // delivered is not replayed to a view that attaches afterwards.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setLoading(isLoading)
        }

        viewCommands.afterApply(command)
    }



    override fun setLoadingContactPart(isLoading: Boolean) {
        val command = SetLoadingContactPartCommand(isLoading)
        // Gets the same one-shot handling as setLoading, but only for the contact section's flag.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setLoadingContactPart(isLoading)
        }

        viewCommands.afterApply(command)
    }



    /**
     * The tag is the method name, and the strategy class mirrors the annotation in
     * FriendmojiMvpView; apply replays the stored argument on one view.
     */
    inner class SetLoadingContactPartCommand(
        val isLoading: Boolean
    ) : ViewCommand<FriendmojiMvpView>(
        "setLoadingContactPart",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.setLoadingContactPart(isLoading)
        }
    }



    inner class SetLoadingCommand(
        val isLoading: Boolean
    ) : ViewCommand<FriendmojiMvpView>(
        "setLoading",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.setLoading(isLoading)
        }
    }



    inner class ShowErrorCommand(
        val message: String
    ) : ViewCommand<FriendmojiMvpView>(
        "showError",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.showError(message)
        }
    }



    /**
     * Stores both the contact id and the camera source, so a queued call replays with the
     * arguments it was made with.
     */
    inner class CreateContactFaceCommand(
        val contactId: String,
        val source: MiraCameraOpenedFrom
    ) : ViewCommand<FriendmojiMvpView>(
        "createContactFace",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.createContactFace(contactId, source)
        }
    }



    inner class ShowCameraCommand(
        val source: MiraCameraOpenedFrom
    ) : ViewCommand<FriendmojiMvpView>(
        "showCamera",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.showCamera(source)
        }
    }



    inner class ShowStickersWithFriendCommand(
        val friendFace: Face
    ) : ViewCommand<FriendmojiMvpView>(
        "showStickersWithFriend",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.showStickersWithFriend(friendFace)
        }
    }



    inner class ShowConstructorCommand(
        val face: Face,
        val contactId: String
    ) : ViewCommand<FriendmojiMvpView>(
        "showConstructor",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.showConstructor(face, contactId)
        }
    }



    /**
     * Under AddToEndSingleStrategy a newer ShowNoContactStickerCommand replaces the queued one, so
     * a reattaching view sees only the last sticker.
     */
    inner class ShowNoContactStickerCommand(
        val sticker: Sticker
    ) : ViewCommand<FriendmojiMvpView>(
        "showNoContactSticker",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.showNoContactSticker(sticker)
        }
    }



    inner class SetContactsPermissionNeverAskAgainSelectedCommand(
        val shouldNotShowRequestPermission: Boolean
    ) : ViewCommand<FriendmojiMvpView>(
        "setContactsPermissionNeverAskAgainSelected",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.setContactsPermissionNeverAskAgainSelected(shouldNotShowRequestPermission)
        }
    }



    inner class SetRequestPermissionSectionEnabledCommand(
        val isEnabled: Boolean
    ) : ViewCommand<FriendmojiMvpView>(
        "setRequestPermissionSectionEnabled",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.setRequestPermissionSectionEnabled(isEnabled)
        }
    }



    inner class SetFaceIdsAddingToFriendCommand(
        val faceIds: Set<String>
    ) : ViewCommand<FriendmojiMvpView>(
        "setFaceIdsAddingToFriend",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.setFaceIdsAddingToFriend(faceIds)
        }
    }



    inner class SetFacesCommand(
        val faces: List<Face>
    ) : ViewCommand<FriendmojiMvpView>(
        "setFaces",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.setFaces(faces)
        }
    }



    /**
     * Both lists travel together in one command, so a replay restores a matching pair of top and
     * full lists rather than one list alone.
     */
    inner class SetContactsCommand(
        val contactsTop: List<ContactItemViewData>,
        val contactsAll: List<ContactItemViewData>
    ) : ViewCommand<FriendmojiMvpView>(
        "setContacts",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FriendmojiMvpView) {
            view.setContacts(contactsTop, contactsAll)
        }
    }
}
