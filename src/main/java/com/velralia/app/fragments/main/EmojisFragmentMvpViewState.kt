/*
 * Records each call on the emoji screen's view as a command, then forwards it to every attached
 * view so Moxy can replay it to views that attach later. Each override runs the same order: build
 * the command, let viewCommands queue it by its strategy, stop if no view is attached, call each
 * view, then let afterApply finish the strategy. Face style and refreshing keep only their newest
 * command, while errors and pager rebuilds wait in the queue until a view receives them once.
 */
package com.velralia.app.fragments.main

import androidx.fragment.app.Fragment
import com.velralia.core.data.FaceStyle
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `EmojisFragmentMvpView$$State` : MvpViewState<EmojisFragmentMvpView>(),
    EmojisFragmentMvpView {

    override fun setFaceStyle(faceStyle: FaceStyle) {
        val command = SetFaceStyleCommand(faceStyle)

        // beforeApply runs before the view check, so a call made while no view is attached is
        // still queued and delivered when one attaches.
        viewCommands.beforeApply(command)

        // On this early return afterApply is skipped, which leaves the queued command waiting for
        // the next view.
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setFaceStyle(faceStyle)
        }

        // For AddToEndSingleStrategy this leaves the command queued for replay to later views.
        viewCommands.afterApply(command)
    }

    /**
     * Stores the face style so the command can be replayed; a newer setFaceStyle call replaces it
     * in the queue.
     */
    inner class SetFaceStyleCommand(
        val faceStyle: FaceStyle
    ) : ViewCommand<EmojisFragmentMvpView>("setFaceStyle", AddToEndSingleStrategy::class.java) {

        override fun apply(view: EmojisFragmentMvpView) {
            view.setFaceStyle(faceStyle)
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        val command = SetRefreshingCommand(refreshing)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setRefreshing(refreshing)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the refreshing flag for replay.
     */
    inner class SetRefreshingCommand(
        val refreshing: Boolean
    ) : ViewCommand<EmojisFragmentMvpView>("setRefreshing", AddToEndSingleStrategy::class.java) {

        override fun apply(view: EmojisFragmentMvpView) {
            view.setRefreshing(refreshing)
        }
    }

    override fun showError(throwable: Throwable) {
        val command = ShowErrorCommand(throwable)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showError(throwable)
        }

        // For a one-execution command afterApply removes it, so a reattached view does not show
        // the same error again.
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the throwable until a view has received it once.
     */
    inner class ShowErrorCommand(
        val throwable: Throwable
    ) : ViewCommand<EmojisFragmentMvpView>("showError", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EmojisFragmentMvpView) {
            view.showError(throwable)
        }
    }

    override fun rebuildViewPagerAfterScroll(item: Fragment, pageId: String) {
        val command = RebuildViewPagerAfterScrollCommand(item, pageId)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.rebuildViewPagerAfterScroll(item, pageId)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Stores the Fragment itself, so a queued rebuild keeps that fragment referenced until it is
     * delivered.
     */
    inner class RebuildViewPagerAfterScrollCommand(
        val item: Fragment,
        val pageId: String
    ) : ViewCommand<EmojisFragmentMvpView>("rebuildViewPagerAfterScroll", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EmojisFragmentMvpView) {
            view.rebuildViewPagerAfterScroll(item, pageId)
        }
    }
}
