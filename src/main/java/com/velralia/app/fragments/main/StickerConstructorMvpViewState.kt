/*
 * Moxy view state that stands between the presenter and the attached views. Each interface method
 * wraps its arguments in a command and registers it with viewCommands.beforeApply. It then
 * forwards the call to every attached view and finally calls afterApply. Each command's strategy
 * decides whether it stays queued to be replayed when a view attaches. The strategy class passed
 * to each command matches the annotation on the interface method.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.Sticker
import com.velralia.core.data.constructor.ConstructorPart
import java.io.File
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `StickerConstructorMvpView$$State` : MvpViewState<StickerConstructorMvpView>(), StickerConstructorMvpView {
    override fun setConstructorParts(constructorParts: List<ConstructorPart>) {
        val command = SetConstructorPartsCommand(constructorParts)
        this.viewCommands.beforeApply(command)
        // With no view attached the method returns before afterApply, so even a one-execution
        // command stays queued and reaches the next view that attaches.
        if (this.hasNotView()) {
            return
        }
        // Calls go straight to the views here; the command object is only used for queue
        // bookkeeping.
        for (view in this.views) {
            view.setConstructorParts(constructorParts)
        }
        // afterApply lets the strategy prune the queue, so a one-execution command is dropped and
        // not shown again to a view that attaches later.
        this.viewCommands.afterApply(command)
    }

    override fun setSticker(sticker: ConstructorEmoji, fileSticker: File) {
        val command = SetStickerCommand(sticker, fileSticker)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (view in this.views) {
            view.setSticker(sticker, fileSticker)
        }
        this.viewCommands.afterApply(command)
    }

    /**
     * Loading flags use AddToEndSingleStrategy, so the queue keeps one entry per tag. For example,
     * setStickerLoading(true) followed by (false) while detached leaves only false to replay.
     */
    override fun setStickerLoading(isLoading: Boolean) {
        val command = SetStickerLoadingCommand(isLoading)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (view in this.views) {
            view.setStickerLoading(isLoading)
        }
        this.viewCommands.afterApply(command)
    }

    override fun showErrorMessage(message: String) {
        val command = ShowErrorMessageCommand(message)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (view in this.views) {
            view.showErrorMessage(message)
        }
        this.viewCommands.afterApply(command)
    }

    override fun setIsDataLoading(isDataLoading: Boolean) {
        val command = SetIsDataLoadingCommand(isDataLoading)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (view in this.views) {
            view.setIsDataLoading(isDataLoading)
        }
        this.viewCommands.afterApply(command)
    }

    override fun shareSticker(sticker: Sticker) {
        val command = ShareStickerCommand(sticker)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (view in this.views) {
            view.shareSticker(sticker)
        }
        this.viewCommands.afterApply(command)
    }

    override fun setEditTextFocus(shouldRequest: Boolean) {
        val command = SetEditTextFocusCommand(shouldRequest)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (view in this.views) {
            view.setEditTextFocus(shouldRequest)
        }
        this.viewCommands.afterApply(command)
    }

    override fun dismiss() {
        val command = DismissCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (view in this.views) {
            view.dismiss()
        }
        this.viewCommands.afterApply(command)
    }

    /**
     * The string passed to ViewCommand is the tag strategies use to match commands of the same
     * kind, so each tag must stay unique within this class.
     */
    inner class DismissCommand : ViewCommand<StickerConstructorMvpView>("dismiss", OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerConstructorMvpView) {
            view.dismiss()
        }
    }

    /**
     * One execution means a view that reattaches does not get the share command a second time.
     */
    inner class ShareStickerCommand(val arg0: Sticker) : ViewCommand<StickerConstructorMvpView>("shareSticker", OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerConstructorMvpView) {
            view.shareSticker(arg0)
        }
    }

    inner class SetEditTextFocusCommand(val arg0: Boolean) : ViewCommand<StickerConstructorMvpView>("setEditTextFocus", OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerConstructorMvpView) {
            view.setEditTextFocus(arg0)
        }
    }

    /**
     * Inner commands hold their arguments and call the same interface method again when the queue
     * replays them to a newly attached view.
     */
    inner class SetIsDataLoadingCommand(val arg0: Boolean) : ViewCommand<StickerConstructorMvpView>("setIsDataLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StickerConstructorMvpView) {
            view.setIsDataLoading(arg0)
        }
    }

    inner class ShowErrorMessageCommand(val arg0: String) : ViewCommand<StickerConstructorMvpView>("showErrorMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerConstructorMvpView) {
            view.showErrorMessage(arg0)
        }
    }

    inner class SetStickerLoadingCommand(val arg0: Boolean) : ViewCommand<StickerConstructorMvpView>("setStickerLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StickerConstructorMvpView) {
            view.setStickerLoading(arg0)
        }
    }

    /**
     * Only the latest sticker and file pair is kept and replayed, because a new setSticker
     * replaces the queued one with the same tag.
     */
    inner class SetStickerCommand(val arg0: ConstructorEmoji, val arg1: File) : ViewCommand<StickerConstructorMvpView>("setSticker", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StickerConstructorMvpView) {
            view.setSticker(arg0, arg1)
        }
    }

    /**
     * The list passed in is stored as given, and the view receives that same list when the command
     * is replayed.
     */
    inner class SetConstructorPartsCommand(val arg0: List<ConstructorPart>) : ViewCommand<StickerConstructorMvpView>("setConstructorParts", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StickerConstructorMvpView) {
            view.setConstructorParts(arg0)
        }
    }
}
