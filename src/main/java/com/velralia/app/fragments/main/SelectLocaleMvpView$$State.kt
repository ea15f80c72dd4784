/*
 * Queues every SelectLocaleMvpView call as a Moxy command and forwards it to each attached view.
 * Each method wraps its arguments in a command, hands it to viewCommands before and after the view
 * calls, and the command's strategy decides what stays queued. A view that attaches later is
 * brought up to date by replaying the queue through each command's apply method.
 */
package com.velralia.app.fragments.main

import java.util.Locale

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

// Moxy resolves the view state by the "$$State" class name
class `SelectLocaleMvpView$$State` : MvpViewState<SelectLocaleMvpView>(), SelectLocaleMvpView {
    override fun setLocales(currentLocale: Locale, supportedLocales: Array<Locale>) {
        val command = SetLocalesCommand(currentLocale, supportedLocales)
        // The command is queued before the no-view check, so a call made while no view is attached
        // still reaches the next view that attaches.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setLocales(currentLocale, supportedLocales)
        }

        // Reached only after every attached view has run the call, letting the strategy drop
        // one-shot commands; the early return skips this, so those stay queued until a view
        // appears.
        viewCommands.afterApply(command)
    }

    override fun showLoading(isProgress: Boolean) {
        val command = ShowLoadingCommand(isProgress)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoading(isProgress)
        }

        viewCommands.afterApply(command)
    }

    override fun showError(message: String) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(message)
        }

        viewCommands.afterApply(command)
    }

    override fun restartActivity() {
        val command = RestartActivityCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.restartActivity()
        }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the newest command tagged "setLocales", so a re-attached
     * view gets the latest locale list once rather than every past list.
     */
    inner class SetLocalesCommand(
        val currentLocale: Locale,
        val supportedLocales: Array<Locale>
    ) : ViewCommand<SelectLocaleMvpView>("setLocales", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SelectLocaleMvpView) {
            view.setLocales(currentLocale, supportedLocales)
        }
    }

    /**
     * OneExecutionStateStrategy removes this command once it has been applied, so a view that
     * attaches later does not see an old loading state.
     */
    inner class ShowLoadingCommand(
        val isProgress: Boolean
    ) : ViewCommand<SelectLocaleMvpView>("showLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SelectLocaleMvpView) {
            view.showLoading(isProgress)
        }
    }

    inner class ShowErrorCommand(
        val message: String
    ) : ViewCommand<SelectLocaleMvpView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SelectLocaleMvpView) {
            view.showError(message)
        }
    }

    /**
     * Also removed after one run, so a view that attaches later does not restart again.
     */
    inner class RestartActivityCommand : ViewCommand<SelectLocaleMvpView>("restartActivity", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SelectLocaleMvpView) {
            view.restartActivity()
        }
    }
}
