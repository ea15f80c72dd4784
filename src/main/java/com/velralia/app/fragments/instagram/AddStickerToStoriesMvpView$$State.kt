/*
 * Buffers calls made to the sticker-to-stories view so they reach the screen whether or not a view
 * is attached, following the Moxy view-state pattern. Each interface method wraps its arguments in
 * an inner command object and registers it with viewCommands before touching any view. It then
 * forwards the call to every attached view and lets viewCommands finish the command. When no view
 * is attached, the method returns right after registration, leaving the command queued so the
 * library can replay it through apply once a view attaches. The strategy class given to each
 * command decides whether it stays queued for later re-attaches or is dropped after one delivery.
 */
package com.velralia.app.fragments.instagram

import android.graphics.drawable.Drawable
import android.net.Uri
import com.velralia.core.data.Sticker
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `AddStickerToStoriesMvpView$$State` :
    MvpViewState<AddStickerToStoriesMvpView>(), AddStickerToStoriesMvpView {
    /**
     * Every method here keeps the same order. beforeApply runs first, so the command is recorded
     * even without a view. The hasNotView check comes next, and afterApply runs only after all
     * views got the call. Moving beforeApply below the early return would lose calls made while
     * detached.
     */
    override fun setFriendmojiStickersAll(stickers: List<Sticker>) {
        val command = SetFriendmojiStickersAllCommand(stickers)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setFriendmojiStickersAll(stickers)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Tagged "setFriendmojiStickersAll" with AddToEndSingleStrategy. A newer list replaces any
     * queued command with this tag, so only the latest list is replayed to a re-attached view.
     */
    inner class SetFriendmojiStickersAllCommand(val stickers: List<Sticker>) :
        ViewCommand<AddStickerToStoriesMvpView>(
            "setFriendmojiStickersAll",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: AddStickerToStoriesMvpView) {
            view.setFriendmojiStickersAll(stickers)
        }
    }

    override fun setMemojiStickersAll(stickers: List<Sticker>) {
        val command = SetMemojiStickersAllCommand(stickers)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setMemojiStickersAll(stickers)
        }
        viewCommands.afterApply(command)
    }

    inner class SetMemojiStickersAllCommand(val stickers: List<Sticker>) :
        ViewCommand<AddStickerToStoriesMvpView>(
            "setMemojiStickersAll",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: AddStickerToStoriesMvpView) {
            view.setMemojiStickersAll(stickers)
        }
    }

    override fun setBackgroundDrawable(drawable: Drawable) {
        val command = SetBackgroundDrawableCommand(drawable)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setBackgroundDrawable(drawable)
        }
        viewCommands.afterApply(command)
    }

    inner class SetBackgroundDrawableCommand(val drawable: Drawable) : ViewCommand<AddStickerToStoriesMvpView>(
        "setBackgroundDrawable",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: AddStickerToStoriesMvpView) {
            view.setBackgroundDrawable(drawable)
        }
    }

    override fun setStickerForNoResultView(sticker: Sticker) {
        val command = SetStickerForNoResultViewCommand(sticker)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setStickerForNoResultView(sticker)
        }
        viewCommands.afterApply(command)
    }

    /**
     * OneExecutionStateStrategy commands are delivered at most once. If one is queued while
     * detached, the first view to attach receives it, and afterApply then removes it so later
     * re-attaches do not see it again.
     */
    inner class SetStickerForNoResultViewCommand(val sticker: Sticker) : ViewCommand<AddStickerToStoriesMvpView>(
        "setStickerForNoResultView",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: AddStickerToStoriesMvpView) {
            view.setStickerForNoResultView(sticker)
        }
    }

    /**
     * Both showProgress(true) and showProgress(false) use the one-shot strategy. A view attaching
     * later gets only the undelivered progress changes, in call order, not a stored last progress
     * state.
     */
    override fun showProgress(value: Boolean) {
        val command = ShowProgressCommand(value)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress(value)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand(val value: Boolean) : ViewCommand<AddStickerToStoriesMvpView>(
        "showProgress",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: AddStickerToStoriesMvpView) {
            view.showProgress(value)
        }
    }

    override fun showError(errorMessage: String) {
        val command = ShowErrorCommand(errorMessage)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(errorMessage)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val errorMessage: String) : ViewCommand<AddStickerToStoriesMvpView>(
        "showError",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: AddStickerToStoriesMvpView) {
            view.showError(errorMessage)
        }
    }

    override fun shareStories(sticker: Sticker, colorList: ArrayList<Int>) {
        val command = ShareStoriesCommand(sticker, colorList)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.shareStories(sticker, colorList)
        }
        viewCommands.afterApply(command)
    }

    inner class ShareStoriesCommand(
        val sticker: Sticker,
        val colorList: ArrayList<Int>,
    ) : ViewCommand<AddStickerToStoriesMvpView>("shareStories", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AddStickerToStoriesMvpView) {
            view.shareStories(sticker, colorList)
        }
    }

    /**
     * This overload carries an image Uri instead of a color list. Its own command class,
     * ShareStories1Command, keeps those arguments apart even though both overloads use the
     * "shareStories" tag.
     */
    override fun shareStories(sticker: Sticker, imageUri: Uri) {
        val command = ShareStories1Command(sticker, imageUri)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.shareStories(sticker, imageUri)
        }
        viewCommands.afterApply(command)
    }

    inner class ShareStories1Command(
        val sticker: Sticker,
        val imageUri: Uri,
    ) : ViewCommand<AddStickerToStoriesMvpView>("shareStories", OneExecutionStateStrategy::class.java) {
        /**
         * The library calls apply during replay, and it passes the stored sticker and Uri exactly
         * as the direct call above does.
         */
        override fun apply(view: AddStickerToStoriesMvpView) {
            view.shareStories(sticker, imageUri)
        }
    }
}
