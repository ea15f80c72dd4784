/*
 * Sits between the presenter and its views. Each call wraps its arguments in a command and records
 * it in viewCommands under that command's strategy. It then applies the command to every attached
 * view and lets the queue finish its bookkeeping. With no view attached, the call returns right
 * after recording, so the command waits in the queue for a later attach.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.ShareItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `InviteFriendsMvpView$$State` : MvpViewState<InviteFriendsMvpView>(), InviteFriendsMvpView {
    inner class SetShareItemsCommand(
        val shareItems: List<ShareItem>
    ) : ViewCommand<InviteFriendsMvpView>("setShareItems", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InviteFriendsMvpView) {
            view.setShareItems(shareItems)
        }
    }

    override fun setShareItems(shareItems: List<ShareItem>) {
        val command = SetShareItemsCommand(shareItems)
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, so a one-execution command such as dismiss stays queued
        // for the next view instead of being dropped.
        if (hasNotView()) return

        for (view in views) {
            view.setShareItems(shareItems)
        }

        viewCommands.afterApply(command)
    }

    inner class DismissCommand : ViewCommand<InviteFriendsMvpView>("dismiss", OneExecutionStateStrategy::class.java) {
        override fun apply(view: InviteFriendsMvpView) {
            view.dismiss()
        }
    }

    override fun dismiss() {
        val command = DismissCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.dismiss()
        }

        viewCommands.afterApply(command)
    }

    inner class SkipCommand : ViewCommand<InviteFriendsMvpView>("skip", OneExecutionStateStrategy::class.java) {
        override fun apply(view: InviteFriendsMvpView) {
            view.skip()
        }
    }

    override fun skip() {
        val command = SkipCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.skip()
        }

        viewCommands.afterApply(command)
    }
}
