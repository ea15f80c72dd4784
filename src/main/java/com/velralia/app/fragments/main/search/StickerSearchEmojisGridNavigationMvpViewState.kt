/*
 * Stands between the presenter and the attached fragments. Each view method wraps its arguments in
 * a command, hands it to the command queue, applies it to every attached view, and then lets the
 * queue's strategy finish. When no view is attached, the method stops after queuing, so the
 * command waits and Moxy applies it once a view attaches. Every command has an inner class whose
 * apply repeats the same call on a given view.
 */
package com.velralia.app.fragments.main.search

import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `StickerSearchEmojisGridNavigationMvpView$$State` : MvpViewState<StickerSearchEmojisGridNavigationMvpView>(),
    StickerSearchEmojisGridNavigationMvpView {

    override fun setToolbarTitle(title: String) {
        val command = SetToolbarTitleCommand(title)
        // beforeApply lets AddToEndSingleStrategy drop any earlier title command before this one
        // is queued, so at most one title is ever held.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setToolbarTitle(title)
        }

        // For the title strategy afterApply keeps the command, which is how reattached views get
        // the title again.
        viewCommands.afterApply(command)
    }

    override fun navigateToEmojisGrid(hashtag: Hashtag, shouldDisplayMemoji: Boolean, shouldDisplayFriendmoji: Boolean) {
        val command = NavigateToEmojisGrid1Command(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
        // Under OneExecutionStateStrategy the command is queued here and removed in afterApply. It
        // therefore reaches the views attached now, or, if none are attached, the first views that
        // attach.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.navigateToEmojisGrid(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
        }

        // Removing the command here means a view attaching later won't repeat this navigation, for
        // example after recreation.
        viewCommands.afterApply(command)
    }

    override fun navigateToPairedStickers(hashtag: Hashtag, friendFace: Face) {
        val command = NavigateToPairedStickersCommand(hashtag, friendFace)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.navigateToPairedStickers(hashtag, friendFace)
        }

        viewCommands.afterApply(command)
    }

    override fun navigateToEmojisGrid(face: Face, hashtag: Hashtag) {
        val command =
            NavigateToEmojisGridCommand(face = face, hashtag = hashtag)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.navigateToEmojisGrid(face = face, hashtag = hashtag)
        }

        viewCommands.afterApply(command)
    }

    override fun navigateBack() {
        val command = NavigateBackCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.navigateBack()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The 1 suffix keeps this three-argument overload's command class apart from
     * NavigateToEmojisGridCommand. Both carry the same "navigateToEmojisGrid" name, so only their
     * class and fields tell them apart.
     */
    inner class NavigateToEmojisGrid1Command(
        val hashtag: Hashtag,
        val shouldDisplayMemoji: Boolean,
        val shouldDisplayFriendmoji: Boolean
    )
        : ViewCommand<StickerSearchEmojisGridNavigationMvpView>("navigateToEmojisGrid",
        OneExecutionStateStrategy::class.java) {

        override fun apply(view: StickerSearchEmojisGridNavigationMvpView) {
            view.navigateToEmojisGrid(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
        }
    }

    inner class NavigateBackCommand
        : ViewCommand<StickerSearchEmojisGridNavigationMvpView>("navigateBack", OneExecutionStateStrategy::class.java) {

        override fun apply(view: StickerSearchEmojisGridNavigationMvpView) {
            view.navigateBack()
        }
    }

    inner class NavigateToPairedStickersCommand(val hashtag: Hashtag, val friendFace: Face)
        : ViewCommand<StickerSearchEmojisGridNavigationMvpView>("navigateToPairedStickers",
        OneExecutionStateStrategy::class.java) {

        override fun apply(view: StickerSearchEmojisGridNavigationMvpView) {
            view.navigateToPairedStickers(hashtag, friendFace)
        }
    }

    inner class NavigateToEmojisGridCommand(val face: Face, val hashtag: Hashtag)
        : ViewCommand<StickerSearchEmojisGridNavigationMvpView>("navigateToEmojisGrid", OneExecutionStateStrategy::class.java) {

        override fun apply(view: StickerSearchEmojisGridNavigationMvpView) {
            view.navigateToEmojisGrid(face = face, hashtag = hashtag)
        }
    }

    inner class SetToolbarTitleCommand(val title: String)
        : ViewCommand<StickerSearchEmojisGridNavigationMvpView>("setToolbarTitle", AddToEndSingleStrategy::class.java) {

        override fun apply(view: StickerSearchEmojisGridNavigationMvpView) {
            view.setToolbarTitle(title)
        }
    }
}
