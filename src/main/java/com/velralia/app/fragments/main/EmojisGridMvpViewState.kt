/*
 * Sits between the grid presenter and its views: each call becomes a command, is handed to
 * viewCommands under its strategy, and is then sent straight to every attached view. The four
 * setters share AddToEndSingleStrategy, so a reattached view receives only the newest sticker
 * lists, no-result sticker and hashtags. The three navigation commands use
 * OneExecutionStateStrategy and are delivered once. Command classes only store arguments so apply
 * can repeat the call on a given view.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `EmojisGridMvpView$$State` : MvpViewState<EmojisGridMvpView>(),
    EmojisGridMvpView {

    /**
     * When no view is attached, the queued command alone carries the recent stickers until a view
     * attaches and the queue is replayed.
     */
    override fun setStickersRecent(stickers: List<Sticker>) {
        val command = SetStickersRecentCommand(stickers)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setStickersRecent(stickers)
        }

        // afterApply is skipped on the early return above, so the queued command stays in place
        // for later views.
        viewCommands.afterApply(command)
    }

    /**
     * Stores the list as passed, without copying it, so a replay hands the view whatever that list
     * holds at that time.
     */
    inner class SetStickersRecentCommand(
        val stickers: List<Sticker>
    ) : ViewCommand<EmojisGridMvpView>("setStickersRecent", AddToEndSingleStrategy::class.java) {


        override fun apply(view: EmojisGridMvpView) {
            view.setStickersRecent(stickers)
        }
    }

    override fun setStickersAll(stickers: List<Sticker>) {
        val command =
            SetStickersAllCommand(
                stickers
            )

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setStickersAll(stickers)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Has its own command class, separate from the recent-stickers one, so a new full list
     * replaces only the earlier full list in the queue.
     */
    inner class SetStickersAllCommand(
        val stickers: List<Sticker>
    ) : ViewCommand<EmojisGridMvpView>("setStickersAll", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EmojisGridMvpView) {
            view.setStickersAll(stickers)
        }

    }

    override fun setStickerForNoResultView(sticker: Sticker) {
        val command =
            SetStickerForNoResultViewCommand(
                sticker
            )

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setStickerForNoResultView(sticker)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps the sticker for the empty-result state so it can be restored on reattach.
     */
    inner class SetStickerForNoResultViewCommand(
        val sticker: Sticker
    ) : ViewCommand<EmojisGridMvpView>(
        "setStickerForNoResultView",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: EmojisGridMvpView) {
            view.setStickerForNoResultView(sticker)
        }

    }

    /**
     * Follows the same queue-then-forward order as the sticker setters, with only the newest
     * hashtag list kept.
     */
    override fun setHashtags(hashtags: List<Hashtag>) {
        val command =
            SetHashtagsCommand(
                hashtags
            )

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setHashtags(hashtags)
        }

        viewCommands.afterApply(command)

    }

    /**
     * If called while detached, the one-execution command waits in the queue and the navigation
     * runs once when a view attaches.
     */
    override fun navigateToSuggestionWithFaceMyself(hashtag: Hashtag) {
        val command =
            NavigateToSuggestionWithFaceMyselfCommand(
                hashtag
            )

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.navigateToSuggestionWithFaceMyself(hashtag)
        }

        // afterApply removes the delivered navigation command so a later reattach does not
        // navigate again.
        viewCommands.afterApply(command)
    }

    /**
     * A null face is stored and forwarded unchanged.
     */
    override fun navigateToSuggestionWithFace(hashtag: Hashtag, face: Face?) {
        val command =
            NavigateToSuggestionWithFaceCommand(
                hashtag,
                face
            )

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.navigateToSuggestionWithFace(hashtag, face)
        }

        viewCommands.afterApply(command)
    }

    override fun navigateToSuggestionWithFriendFace(hashtag: Hashtag, face: Face?) {
        val command =
            NavigateToSuggestionWithFriendFaceCommand(
                hashtag,
                face
            )

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.navigateToSuggestionWithFriendFace(hashtag, face)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the hashtag list for replay to a newly attached view.
     */
    inner class SetHashtagsCommand(
        val hashtags: List<Hashtag>
    ) : ViewCommand<EmojisGridMvpView>(
        "setHashtags",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: EmojisGridMvpView) {
            view.setHashtags(hashtags)
        }
    }

    inner class NavigateToSuggestionWithFaceMyselfCommand(
        val hashtag: Hashtag
    ) : ViewCommand<EmojisGridMvpView>(
        "navigateToSuggestionWithFaceMyself",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: EmojisGridMvpView) {
            view.navigateToSuggestionWithFaceMyself(hashtag)
        }

    }

    /**
     * Stores both arguments, including a null face, and repeats the call exactly as made.
     */
    inner class NavigateToSuggestionWithFaceCommand(
        val hashtag: Hashtag,
        val face: Face?
    ) : ViewCommand<EmojisGridMvpView>(
        "navigateToSuggestionWithFace",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: EmojisGridMvpView) {
            view.navigateToSuggestionWithFace(hashtag, face)
        }

    }

    /**
     * Same shape as the face command, kept under its own name and class.
     */
    inner class NavigateToSuggestionWithFriendFaceCommand(
        val hashtag: Hashtag,
        val face: Face?
    ) : ViewCommand<EmojisGridMvpView>(
        "navigateToSuggestionWithFriendFace",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: EmojisGridMvpView) {
            view.navigateToSuggestionWithFriendFace(hashtag, face)
        }
    }
}
