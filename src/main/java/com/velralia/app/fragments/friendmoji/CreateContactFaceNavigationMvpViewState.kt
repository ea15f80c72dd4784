/*
 * Implements the view interface by turning each call into a command. beforeApply records the
 * command, each attached view then gets the call, and afterApply lets the strategy settle it. Each
 * inner command repeats its own call on a view when Moxy replays queued commands.
 */
package com.velralia.app.fragments.friendmoji

import com.velralia.mira.MiraCameraOpenedFrom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class CreateContactFaceNavigationMvpViewState : MvpViewState<CreateContactFaceNavigationMvpView>(),
    CreateContactFaceNavigationMvpView {

    override fun dismiss() {
        val command = DismissCommand()
        viewCommands.beforeApply(command)
        // With no view attached, the command stays queued from beforeApply and afterApply is
        // skipped, so it reaches the next view that attaches.
        if (hasNotView()) return
        views.forEach { it.dismiss() }
        viewCommands.afterApply(command)
    }

    override fun takePhoto(source: MiraCameraOpenedFrom) {
        val command = TakePhotoCommand(source)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.takePhoto(source) }
        viewCommands.afterApply(command)
    }

    inner class DismissCommand : ViewCommand<CreateContactFaceNavigationMvpView>(
        "dismiss",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: CreateContactFaceNavigationMvpView) {
            view.dismiss()
        }
    }

    /**
     * Keeps source so that a queued takePhoto replays with the same argument.
     */
    inner class TakePhotoCommand(val source: MiraCameraOpenedFrom) :
        ViewCommand<CreateContactFaceNavigationMvpView>(
            "takePhoto",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: CreateContactFaceNavigationMvpView) {
            view.takePhoto(source)
        }
    }
}
