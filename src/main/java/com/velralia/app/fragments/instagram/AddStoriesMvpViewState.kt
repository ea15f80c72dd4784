/*
 * Stands between the presenter and its views: each AddStoriesMvpView method wraps its arguments in
 * a command, records it in viewCommands, then forwards the call to every attached view. The
 * command's strategy decides whether it stays for replay: one-execution commands are dropped once
 * they run, while setColors and setCameraFacing keep only their newest call. When no view is
 * attached, the recorded command waits and is applied when a view attaches.
 */
package com.velralia.app.fragments.instagram

import android.net.Uri

import java.util.ArrayList

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Every override follows the same order: beforeApply, then the view check, then the loop, then
 * afterApply. Skipping beforeApply would lose the call for views that attach later.
 */
open class `AddStoriesMvpView$$State`: MvpViewState<AddStoriesMvpView>(), AddStoriesMvpView {

    override fun showError(errorMessage: String) {
        val showErrorCommand = ShowErrorCommand(errorMessage)
        viewCommands.beforeApply(showErrorCommand)

        // Returns before afterApply, so a one-execution command stays queued until a view attaches
        // and receives it.
        if (hasNotView()) return

        for (view in views) {
            view.showError(errorMessage)
        }

        // For a one-execution command, this removes it now that the attached views have received
        // it.
        viewCommands.afterApply(showErrorCommand)
    }

    override fun takePhoto() {
        val takePhotoCommand = TakePhotoCommand()
        viewCommands.beforeApply(takePhotoCommand)

        if (hasNotView()) return

        for (view in views) {
            view.takePhoto()
        }

        viewCommands.afterApply(takePhotoCommand)
    }

    override fun takePhotoFromGallery() {
        val takePhotoFromGalleryCommand = TakePhotoFromGalleryCommand()
        viewCommands.beforeApply(takePhotoFromGalleryCommand)

        if (hasNotView()) return

        for (view in views) {
            view.takePhotoFromGallery()
        }

        viewCommands.afterApply(takePhotoFromGalleryCommand)
    }

    override fun startCamera() {
        val startCameraCommand = StartCameraCommand()
        viewCommands.beforeApply(startCameraCommand)

        if (hasNotView()) return

        for (view in views) {
            view.startCamera()
        }

        viewCommands.afterApply(startCameraCommand)
    }

    /**
     * Another call replaces the stored command, so a view that attaches later gets only the newest
     * facing, for example 1 after a toggle from 0.
     */
    override fun setCameraFacing(cameraFacing: Int) {
        val setCameraFacingCommand = SetCameraFacingCommand(cameraFacing)
        viewCommands.beforeApply(setCameraFacingCommand)

        if (hasNotView()) return

        for (view in views) {
            view.setCameraFacing(cameraFacing)
        }

        viewCommands.afterApply(setCameraFacingCommand)
    }

    override fun requestCameraPermissions() {
        val requestCameraPermissionsCommand = RequestCameraPermissionsCommand()
        viewCommands.beforeApply(requestCameraPermissionsCommand)

        if (hasNotView()) return

        for (view in views) {
            view.requestCameraPermissions()
        }

        viewCommands.afterApply(requestCameraPermissionsCommand)
    }

    /**
     * Either argument may be null; the presenter sends either a URI with no colours or colours
     * with no URI, and both are passed on as given.
     */
    override fun showStickers(imageUri: Uri?, colorList: ArrayList<Int>?) {

        val showStickersCommand = ShowStickersCommand(imageUri, colorList)
        viewCommands.beforeApply(showStickersCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showStickers(imageUri, colorList)
        }

        viewCommands.afterApply(showStickersCommand)
    }

    override fun showProgress(value: Boolean) {
        val showProgressCommand = ShowProgressCommand(value)
        viewCommands.beforeApply(showProgressCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showProgress(value)
        }

        viewCommands.afterApply(showProgressCommand)
    }

    /**
     * Takes no arguments, so each replay to a new view repeats the same call.
     */
    override fun setColors() {
        val setColorsCommand = SetColorsCommand()
        viewCommands.beforeApply(setColorsCommand)

        if (hasNotView()) return

        for (view in views) {
            view.setColors()
        }

        viewCommands.afterApply(setColorsCommand)
    }

    /**
     * viewCommands acts on the strategy given here, not on the interface annotation; it matches
     * the AddToEndSingleStrategy declared for setColors.
     */
    inner class SetColorsCommand :
        ViewCommand<AddStoriesMvpView>(
            "setColors",
            AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: AddStoriesMvpView) {
            view.setColors()
        }
    }

    /**
     * Uses the one-execution strategy, so a showProgress(true) made with no view attached is
     * delivered once on attach and then dropped.
     */
    inner class ShowProgressCommand(val value: Boolean) :
        ViewCommand<AddStoriesMvpView>("showProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AddStoriesMvpView) {
            view.showProgress(value)
        }
    }

    /**
     * Holds both nullable arguments and passes them to the view unchanged.
     */
    inner class ShowStickersCommand(val imageUri: Uri?, val colorList: ArrayList<Int>?) :
        ViewCommand<AddStoriesMvpView>("showStickers", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AddStoriesMvpView) {
            view.showStickers(imageUri, colorList)
        }
    }

    inner class RequestCameraPermissionsCommand :
        ViewCommand<AddStoriesMvpView>("requestCameraPermissions", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AddStoriesMvpView) {
            view.requestCameraPermissions()
        }
    }

    /**
     * A newer facing command replaces an older one of the same kind, so only the latest value is
     * replayed.
     */
    inner class SetCameraFacingCommand(val cameraFacing: Int) :
        ViewCommand<AddStoriesMvpView>(
            "setCameraFacing",
            AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: AddStoriesMvpView) {
            view.setCameraFacing(cameraFacing)
        }
    }

    /**
     * Uses the one-execution strategy, like the remaining commands, so a start issued while
     * detached reaches the next attached view once.
     */
    inner class StartCameraCommand :
        ViewCommand<AddStoriesMvpView>(
            "startCamera",
            OneExecutionStateStrategy::class.java
        ) {

        override fun apply(view: AddStoriesMvpView) {
            view.startCamera()
        }
    }

    inner class TakePhotoFromGalleryCommand :
        ViewCommand<AddStoriesMvpView>(
            "takePhotoFromGallery",
            OneExecutionStateStrategy::class.java
        ) {

        override fun apply(view: AddStoriesMvpView) {
            view.takePhotoFromGallery()
        }
    }

    inner class TakePhotoCommand :
        ViewCommand<AddStoriesMvpView>(
            "takePhoto",
            OneExecutionStateStrategy::class.java
        ) {

        override fun apply(view: AddStoriesMvpView) {
            view.takePhoto()
        }
    }

    /**
     * The message string is captured when the command is made, so a replay shows the text from
     * that moment.
     */
    inner class ShowErrorCommand(val errorMessage: String) :
        ViewCommand<AddStoriesMvpView>(
            "showError",
            OneExecutionStateStrategy::class.java
        ) {

        override fun apply(view: AddStoriesMvpView) {
            view.showError(errorMessage)
        }
    }
}
