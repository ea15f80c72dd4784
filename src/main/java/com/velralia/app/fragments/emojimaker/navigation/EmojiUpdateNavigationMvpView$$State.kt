/*
 * Queues and forwards the navigation calls of EmojiUpdateNavigationMvpView for the Moxy view
 * state. Each override wraps its arguments in a matching inner ViewCommand and passes it to
 * viewCommands.beforeApply. It then calls the same method on every attached view and finally
 * passes the command to afterApply. With no view attached the method returns after beforeApply, so
 * the command stays in viewCommands and its apply method replays the call once a view attaches.
 * Every command uses OneExecutionStateStrategy, under which a command is dropped after it has run
 * once.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.data.Face
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraConstructorSource
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Presenters call these overrides instead of the real view, so calls made while the view is
 * detached survive until a view attaches.
 */
class `EmojiUpdateNavigationMvpView$$State` :
    MvpViewState<EmojiUpdateNavigationMvpView>(),
    EmojiUpdateNavigationMvpView {

    /**
     * Keeps the takePhoto arguments so the call can be replayed later; the string tag names the
     * command for its strategy.
     */
    inner class TakePhotoCommand(
        val isFriendmoji: Boolean,
        val source: MiraCameraOpenedFrom
    ) : ViewCommand<EmojiUpdateNavigationMvpView>("takePhoto", OneExecutionStateStrategy::class.java) {

        /**
         * Runs on replay from the queue, when a view attaches after the call was made; the live
         * path in takePhoto calls the views directly.
         */
        override fun apply(view: EmojiUpdateNavigationMvpView) {
            view.takePhoto(isFriendmoji, source)
        }
    }

    override fun takePhoto(isFriendmoji: Boolean, source: MiraCameraOpenedFrom) {
        val command = TakePhotoCommand(isFriendmoji, source)
        // Must come before the hasNotView check, so a call made with no view attached is queued
        // for replay instead of lost.
        viewCommands.beforeApply(command)

        // Returning here skips afterApply and leaves the command queued until a view attaches.
        if (hasNotView()) {
            return
        }

        // Each attached view gets the call with the original arguments, not through the command
        // object.
        for (view in views) {
            view.takePhoto(isFriendmoji, source)
        }

        // afterApply lets the one-execution strategy remove the delivered command, so a view
        // attaching later does not receive this navigation again.
        viewCommands.afterApply(command)
    }

    inner class RetakePhotoCommand(
        val isFriendmoji: Boolean,
        val source: MiraCameraOpenedFrom
    ) : ViewCommand<EmojiUpdateNavigationMvpView>("retakePhoto", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EmojiUpdateNavigationMvpView) {
            view.retakePhoto(isFriendmoji, source)
        }
    }

    override fun retakePhoto(isFriendmoji: Boolean, source: MiraCameraOpenedFrom) {
        val command = RetakePhotoCommand(isFriendmoji, source)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.retakePhoto(isFriendmoji, source)
        }

        viewCommands.afterApply(command)
    }

    /**
     * from is nullable and is stored and replayed as given, null included.
     */
    inner class ShowConstructorCommand(
        val isFriendmoji: Boolean,
        val from: MiraConstructorSource?
    ) : ViewCommand<EmojiUpdateNavigationMvpView>("showConstructor", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EmojiUpdateNavigationMvpView) {
            view.showConstructor(isFriendmoji, from)
        }
    }

    override fun showConstructor(isFriendmoji: Boolean, from: MiraConstructorSource?) {
        // Uses the same queue, deliver, release order as takePhoto; the remaining overrides differ
        // only in the command class and the method they call.
        val command = ShowConstructorCommand(isFriendmoji, from)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showConstructor(isFriendmoji, from)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowConstructorByFaceCommand(
        val face: Face,
        val from: MiraConstructorSource?
    ) : ViewCommand<EmojiUpdateNavigationMvpView>("showConstructorByFace", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EmojiUpdateNavigationMvpView) {
            view.showConstructorByFace(face, from)
        }
    }

    override fun showConstructorByFace(face: Face, from: MiraConstructorSource?) {
        val command = ShowConstructorByFaceCommand(face, from)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showConstructorByFace(face, from)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowFaceRatingCommand(
        val face: Face
    ) : ViewCommand<EmojiUpdateNavigationMvpView>("showFaceRating", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EmojiUpdateNavigationMvpView) {
            view.showFaceRating(face)
        }
    }

    override fun showFaceRating(face: Face) {
        val command = ShowFaceRatingCommand(face)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showFaceRating(face)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Takes no arguments, yet each call creates a new instance, so every call is queued and
     * released as its own command.
     */
    inner class TuneEmojiAfterCameraCommand : ViewCommand<EmojiUpdateNavigationMvpView>("tuneEmojiAfterCamera", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EmojiUpdateNavigationMvpView) {
            view.tuneEmojiAfterCamera()
        }
    }

    override fun tuneEmojiAfterCamera() {
        val command = TuneEmojiAfterCameraCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.tuneEmojiAfterCamera()
        }

        viewCommands.afterApply(command)
    }

    inner class CancelTuningCommand : ViewCommand<EmojiUpdateNavigationMvpView>("cancelTuning", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EmojiUpdateNavigationMvpView) {
            view.cancelTuning()
        }
    }

    override fun cancelTuning() {
        val command = CancelTuningCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.cancelTuning()
        }

        viewCommands.afterApply(command)
    }

    inner class PopBackStackImmediateCommand : ViewCommand<EmojiUpdateNavigationMvpView>("popBackStackImmediate", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EmojiUpdateNavigationMvpView) {
            view.popBackStackImmediate()
        }
    }

    override fun popBackStackImmediate() {
        val command = PopBackStackImmediateCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.popBackStackImmediate()
        }

        viewCommands.afterApply(command)
    }

    inner class DismissCommand : ViewCommand<EmojiUpdateNavigationMvpView>("dismiss", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EmojiUpdateNavigationMvpView) {
            view.dismiss()
        }
    }

    /**
     * Like the other calls, a dismiss made while no view is attached is still delivered once a
     * view attaches.
     */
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
}
