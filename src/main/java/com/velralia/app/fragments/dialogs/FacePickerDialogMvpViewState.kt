/*
 * Implements the face picker view contract as a Moxy view state that records each call as a
 * command before passing it to attached views. Each method wraps its arguments in an inner command
 * object and hands it to viewCommands.beforeApply so the strategy can queue it. It stops there
 * when no view is attached; otherwise it calls each attached view and then afterApply, which lets
 * the strategy drop or keep the command. Queued commands are replayed through their apply methods
 * when a view attaches.
 */
package com.velralia.app.fragments.dialogs

import com.velralia.core.data.Face
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

// Moxy resolves the view state of a view by the "$$State" suffix on the view's class name
class `FacePickerDialogMvpView$$State` : MvpViewState<FacePickerDialogMvpView>(), FacePickerDialogMvpView {

    /**
     * Example: calling setFaces twice while detached leaves only the second call queued, because
     * AddToEndSingleStrategy replaces an earlier command of the same kind.
     */
    override fun setFaces(faces: List<Face>, activeFaceIndex: Int) {
        val command = SetFacesCommand(faces, activeFaceIndex)
        viewCommands.beforeApply(command)

        // With no attached view the command stays queued and is applied when a view attaches;
        // afterApply is not reached.
        if (hasNotView()) return

        // More than one view may be attached; each receives the same call in turn.
        views.forEach { it.setFaces(faces, activeFaceIndex) }
        // For setFaces the command is kept after delivery so it can be replayed on the next
        // attach.
        viewCommands.afterApply(command)
    }

    /**
     * Like the other one-time commands below, this is removed from the queue in afterApply once
     * delivered, so it is not repeated after a view reattaches.
     */
    override fun showProgress(isVisibility: Boolean) {
        val command = ShowProgressCommand(isVisibility)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress(isVisibility) }
        viewCommands.afterApply(command)
    }

    override fun addFace() {
        val command = AddFaceCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.addFace() }
        viewCommands.afterApply(command)
    }

    override fun drawCircleIndicator(facesCount: Int, activeFaceIndex: Int) {
        val command = DrawCircleIndicatorCommand(facesCount, activeFaceIndex)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.drawCircleIndicator(facesCount, activeFaceIndex) }
        viewCommands.afterApply(command)
    }

    override fun scrollToFaceWithIndex(activeFaceIndex: Int) {
        val command = ScrollToFaceWithIndexCommand(activeFaceIndex)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.scrollToFaceWithIndex(activeFaceIndex) }
        viewCommands.afterApply(command)
    }

    override fun showConstructor() {
        val command = ShowConstructorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showConstructor() }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * If dismiss is called while detached, the command waits and the dialog is dismissed as soon
     * as a view attaches.
     */
    override fun dismiss() {
        val command = DismissCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.dismiss() }
        viewCommands.afterApply(command)
    }

    override fun updateCurrentPosition(newIndex: Int) {
        val command = UpdateCurrentPositionCommand(newIndex)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.updateCurrentPosition(newIndex) }
        viewCommands.afterApply(command)
    }

    /**
     * Each inner command carries the call's arguments and a tag naming the method; its strategy
     * class decides how the queue treats it, and apply replays the call on one view.
     */
    inner class UpdateCurrentPositionCommand(val newIndex: Int)
        : ViewCommand<FacePickerDialogMvpView>("updateCurrentPosition", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FacePickerDialogMvpView) {
            view.updateCurrentPosition(newIndex)
        }
    }

    inner class DismissCommand
        : ViewCommand<FacePickerDialogMvpView>("dismiss", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FacePickerDialogMvpView) {
            view.dismiss()
        }
    }

    inner class ShowErrorCommand(val error: String)
        : ViewCommand<FacePickerDialogMvpView>("showError", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FacePickerDialogMvpView) {
            view.showError(error)
        }
    }

    inner class ShowConstructorCommand
        : ViewCommand<FacePickerDialogMvpView>("showConstructor", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FacePickerDialogMvpView) {
            view.showConstructor()
        }
    }

    inner class ScrollToFaceWithIndexCommand(val activeFaceIndex: Int)
        : ViewCommand<FacePickerDialogMvpView>("scrollToFaceWithIndex", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FacePickerDialogMvpView) {
            view.scrollToFaceWithIndex(activeFaceIndex)
        }
    }

    inner class DrawCircleIndicatorCommand(val facesCount: Int, val activeFaceIndex: Int)
        : ViewCommand<FacePickerDialogMvpView>("drawCircleIndicator", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FacePickerDialogMvpView) {
            view.drawCircleIndicator(facesCount, activeFaceIndex)
        }
    }

    inner class AddFaceCommand
        : ViewCommand<FacePickerDialogMvpView>("addFace", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FacePickerDialogMvpView) {
            view.addFace()
        }
    }

    inner class ShowProgressCommand(val isVisibility: Boolean)
        : ViewCommand<FacePickerDialogMvpView>("showProgress", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FacePickerDialogMvpView) {
            view.showProgress(isVisibility)
        }
    }

    /**
     * The only command here with AddToEndSingleStrategy, matching the annotation on setFaces in
     * the view interface.
     */
    inner class SetFacesCommand(val faces: List<Face>, val activeFaceIndex: Int)
        : ViewCommand<FacePickerDialogMvpView>("setFaces", AddToEndSingleStrategy::class.java) {

        override fun apply(view: FacePickerDialogMvpView) {
            view.setFaces(faces, activeFaceIndex)
        }
    }
}
