/*
 * Stands between the presenter and its views. Each method wraps the call in a command, records it
 * with viewCommands, and delivers it to the attached views. Under moxy's
 * OneExecutionStateStrategy, a command is kept only until it has been delivered once. A command
 * issued while no view is attached is therefore held and applied on the next attach.
 */
package com.velralia.app.fragments.main.search

import android.content.Intent
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `StickerSearchNavigationMvpView$$State` : MvpViewState<StickerSearchNavigationMvpView>(), StickerSearchNavigationMvpView {
    override fun navigateToInitialFragment(searchQuery: String?) {
        val command = NavigateToInitialFragmentCommand(searchQuery)
        viewCommands.beforeApply(command)

        // Returning before afterApply leaves the command queued, so it runs when a view attaches.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.navigateToInitialFragment(searchQuery)
        }

        // afterApply runs after every attached view has executed the call, which lets the strategy
        // drop the delivered command.
        viewCommands.afterApply(command)
    }

    /**
     * moxy calls apply to replay a queued command onto a view that attaches later.
     */
    inner class NavigateToInitialFragmentCommand(val searchQuery: String?) :
        ViewCommand<StickerSearchNavigationMvpView>(
            "navigateToInitialFragment",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: StickerSearchNavigationMvpView) {
            view.navigateToInitialFragment(searchQuery)
        }
    }

    override fun navigateToShare(intent: Intent) {
        val command = NavigateToShareCommand(intent)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.navigateToShare(intent)
        }

        viewCommands.afterApply(command)
    }

    inner class NavigateToShareCommand(val data: Intent) :
        ViewCommand<StickerSearchNavigationMvpView>(
            "navigateToShare",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: StickerSearchNavigationMvpView) {
            view.navigateToShare(data)
        }
    }

    override fun dismiss() {
        val command = DismissCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.dismiss()
        }

        viewCommands.afterApply(command)
    }

    inner class DismissCommand : ViewCommand<StickerSearchNavigationMvpView>(
        "dismiss",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: StickerSearchNavigationMvpView) {
            view.dismiss()
        }
    }
}
