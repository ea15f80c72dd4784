/*
 * Moxy view state for ShareFaceWithFriendMvpView. Each call is wrapped in a command and registered
 * with viewCommands.beforeApply, then forwarded to every attached view, then passed to afterApply.
 * Under OneExecutionStateStrategy a command is run once and not replayed to views that attach
 * later.
 */
package com.velralia.app.fragments.main

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `ShareFaceWithFriendMvpView$$State` : MvpViewState<ShareFaceWithFriendMvpView>(), ShareFaceWithFriendMvpView {

    override fun showError(errorMessage: String) {
        val command = ShowErrorCommand(errorMessage)
        viewCommands.beforeApply(command)

        // With no view attached, the method returns before afterApply. The command recorded by
        // beforeApply is then held and delivered once a view attaches.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(errorMessage)
        }

        viewCommands.afterApply(command)
    }

    override fun setLoading(isLoading: Boolean) {
        val command = SetLoadingCommand(isLoading)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setLoading(isLoading)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Replays setLoading through apply when a held command is delivered to a newly attached view.
     */
    inner class SetLoadingCommand(val isLoading: Boolean) : ViewCommand<ShareFaceWithFriendMvpView>("setLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ShareFaceWithFriendMvpView) {
            view.setLoading(isLoading)
        }
    }

    inner class ShowErrorCommand(val errorMessage: String) : ViewCommand<ShareFaceWithFriendMvpView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ShareFaceWithFriendMvpView) {
            view.showError(errorMessage)
        }
    }
}
