/*
 * Implements FaceConstructorMvpView as a Moxy view state that sits between the presenter and the
 * attached views. Each method wraps its arguments in an inner ViewCommand tagged with the method
 * name and a strategy. It hands that command to viewCommands.beforeApply, forwards the call to
 * every attached view, and then calls afterApply. With no view attached, the method returns right
 * after beforeApply, so the command stays queued and its apply replays it when a view attaches.
 * setConstructorParts, setFaces and setInterfacesStickers use AddToEndSingleStrategy, and all the
 * other methods use OneExecutionStateStrategy, as the interface annotations require.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPart
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

// Moxy locates the view state by this class name
class `FaceConstructorMvpView$$State` : MvpViewState<FaceConstructorMvpView>(),
    FaceConstructorMvpView {
    /**
     * The same sequence of building the command, beforeApply, the early return, the forward and
     * afterApply repeats in every method below, so the comments here hold for all of them.
     */
    override fun showTakingPhoto() {
        val command: ShowTakingPhotoCommand =
            ShowTakingPhotoCommand()
        // beforeApply lets the command's strategy update the queue, and a one-shot command is
        // appended here before any view sees it.
        viewCommands.beforeApply(command)
        // With no view attached, the method stops here, so afterApply never runs and the one-shot
        // command stays queued until a view attaches and it is replayed once.
        if (hasNotView()) return
        // Every attached view gets the call directly, in the order of the views collection.
        for (view in views) {
            view.showTakingPhoto()
        }
        // afterApply lets a one-shot strategy remove the command now that it has been delivered,
        // so a view that attaches later does not see it again.
        viewCommands.afterApply(command)
    }

    inner class ShowTakingPhotoCommand : ViewCommand<FaceConstructorMvpView>(
        "showTakingPhoto", OneExecutionStateStrategy::class.java
    ) {
        /**
         * Moxy calls apply when it replays the queued command on a newly attached view, and apply
         * repeats the call with the arguments stored in the command.
         */
        override fun apply(view: FaceConstructorMvpView) {
            view.showTakingPhoto()
        }
    }

    /**
     * The strategy is keyed by the tag "setConstructorParts", so if setConstructorParts(a) and
     * then setConstructorParts(b) are called while detached, only b's command is queued and
     * replayed.
     */
    override fun setConstructorParts(constructorParts: List<ConstructorPart>) {
        val command: SetConstructorPartsCommand =
            SetConstructorPartsCommand(constructorParts)
        // For AddToEndSingleStrategy, beforeApply removes any earlier command with the same tag
        // and adds this one at the end.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setConstructorParts(constructorParts)
        }
        // An AddToEndSingle command stays queued after afterApply, so each re-attach gets the
        // latest parts list again.
        viewCommands.afterApply(command)
    }

    inner class SetConstructorPartsCommand constructor(val constructorParts: List<ConstructorPart>) :
        ViewCommand<FaceConstructorMvpView>(
            "setConstructorParts", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.setConstructorParts(constructorParts)
        }
    }

    /**
     * One-shot commands are not merged by tag. Calling setLoadingColor("a", 1) and then
     * setLoadingColor("b", null) while detached replays both, in that order, and then drops them.
     * A null color is passed on unchanged.
     */
    override fun setLoadingColor(tabId: String, color: Int?) {
        val command: SetLoadingColorCommand =
            SetLoadingColorCommand(tabId, color)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setLoadingColor(tabId, color)
        }
        viewCommands.afterApply(command)
    }

    inner class SetLoadingColorCommand constructor(val tabId: String, val color: Int?) :
        ViewCommand<FaceConstructorMvpView>(
            "setLoadingColor", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.setLoadingColor(tabId, color)
        }
    }

    override fun setLoadingTemplate(tabId: String, template: Template?) {
        val command: SetLoadingTemplateCommand =
            SetLoadingTemplateCommand(tabId, template)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setLoadingTemplate(tabId, template)
        }
        viewCommands.afterApply(command)
    }

    inner class SetLoadingTemplateCommand constructor(val tabId: String, val template: Template?) :
        ViewCommand<FaceConstructorMvpView>(
            "setLoadingTemplate", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.setLoadingTemplate(tabId, template)
        }
    }

    /**
     * An error is shown once. A view that attaches after delivery does not show it again, and a
     * null throwable is forwarded as it is.
     */
    override fun showError(throwable: Throwable?) {
        val command: ShowErrorCommand =
            ShowErrorCommand(throwable)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(throwable)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand constructor(val throwable: Throwable?) :
        ViewCommand<FaceConstructorMvpView>(
            "showError", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.showError(throwable)
        }
    }

    /**
     * A later false does not cancel an earlier true that is still queued. setLoading(true)
     * followed by setLoading(false) while detached replays true and then false.
     */
    override fun setLoading(isLoading: Boolean) {
        val command: SetLoadingCommand =
            SetLoadingCommand(isLoading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setLoading(isLoading)
        }
        viewCommands.afterApply(command)
    }

    inner class SetLoadingCommand constructor(val isLoading: Boolean) :
        ViewCommand<FaceConstructorMvpView>(
            "setLoading", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.setLoading(isLoading)
        }
    }

    /**
     * Queued loading flags for the parts list replay in call order, like setLoading.
     */
    override fun setLoadingConstructorParts(isLoading: Boolean) {
        val command: SetLoadingConstructorPartsCommand =
            SetLoadingConstructorPartsCommand(
                isLoading
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setLoadingConstructorParts(isLoading)
        }
        viewCommands.afterApply(command)
    }

    inner class SetLoadingConstructorPartsCommand constructor(val isLoading: Boolean) :
        ViewCommand<FaceConstructorMvpView>(
            "setLoadingConstructorParts", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.setLoadingConstructorParts(isLoading)
        }
    }

    /**
     * Only the face id is stored in the command and replayed.
     */
    override fun setTunedAvatarBitmap(faceId: String) {
        val command: SetTunedAvatarBitmapCommand =
            SetTunedAvatarBitmapCommand(faceId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setTunedAvatarBitmap(faceId)
        }
        viewCommands.afterApply(command)
    }

    inner class SetTunedAvatarBitmapCommand constructor(val faceId: String) :
        ViewCommand<FaceConstructorMvpView>(
            "setTunedAvatarBitmap", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.setTunedAvatarBitmap(faceId)
        }
    }

    /**
     * A null list is stored and replayed like any other value, replacing an earlier queued
     * setFaces.
     */
    override fun setFaces(faces: List<Face>?) {
        val command: SetFacesCommand =
            SetFacesCommand(faces)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setFaces(faces)
        }
        viewCommands.afterApply(command)
    }

    inner class SetFacesCommand constructor(val faces: List<Face>?) :
        ViewCommand<FaceConstructorMvpView>(
            "setFaces", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.setFaces(faces)
        }
    }

    override fun notifyChanges() {
        val command: NotifyChangesCommand =
            NotifyChangesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.notifyChanges()
        }
        viewCommands.afterApply(command)
    }

    inner class NotifyChangesCommand : ViewCommand<FaceConstructorMvpView>(
        "notifyChanges", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.notifyChanges()
        }
    }

    /**
     * A dismiss called while no view is attached is not lost. It runs once when a view attaches.
     */
    override fun popupDismiss() {
        val command: PopupDismissCommand =
            PopupDismissCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.popupDismiss()
        }
        viewCommands.afterApply(command)
    }

    inner class PopupDismissCommand : ViewCommand<FaceConstructorMvpView>(
        "popupDismiss", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.popupDismiss()
        }
    }

    override fun showLoading(loading: Boolean) {
        val command: ShowLoadingCommand =
            ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showLoading(loading)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand constructor(val loading: Boolean) :
        ViewCommand<FaceConstructorMvpView>(
            "showLoading", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.showLoading(loading)
        }
    }

    override fun dismiss() {
        val command: DismissCommand =
            DismissCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.dismiss()
        }
        viewCommands.afterApply(command)
    }

    inner class DismissCommand : ViewCommand<FaceConstructorMvpView>(
        "dismiss", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.dismiss()
        }
    }

    /**
     * Only the latest sticker list is kept for replay, as with setFaces.
     */
    override fun setInterfacesStickers(stickerList: List<Sticker>) {
        val command: SetInterfacesStickersCommand =
            SetInterfacesStickersCommand(
                stickerList
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setInterfacesStickers(stickerList)
        }
        viewCommands.afterApply(command)
    }

    inner class SetInterfacesStickersCommand constructor(val stickerList: List<Sticker>) :
        ViewCommand<FaceConstructorMvpView>(
            "setInterfacesStickers", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.setInterfacesStickers(stickerList)
        }
    }

    /**
     * A feedback request made while detached fires once on the next attached view.
     */
    override fun sendFeedback() {
        val command: SendFeedbackCommand =
            SendFeedbackCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.sendFeedback()
        }
        viewCommands.afterApply(command)
    }

    inner class SendFeedbackCommand : ViewCommand<FaceConstructorMvpView>(
        "sendFeedback", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.sendFeedback()
        }
    }

    /**
     * The visibility flag is one-shot, so a view that attaches after delivery does not receive it
     * again.
     */
    override fun showUneditableFaceTab(isVisible: Boolean) {
        val command: ShowUneditableFaceTabCommand =
            ShowUneditableFaceTabCommand(isVisible)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showUneditableFaceTab(isVisible)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowUneditableFaceTabCommand constructor(val isVisible: Boolean) :
        ViewCommand<FaceConstructorMvpView>(
            "showUneditableFaceTab", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: FaceConstructorMvpView) {
            view.showUneditableFaceTab(isVisible)
        }
    }
}
