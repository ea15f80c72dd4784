/*
 * Records every call on the navigation view as a command object and forwards it to whatever views
 * are attached. This lets a presenter call the view before one exists or while it is being
 * recreated. Each override builds its command, lets the queue's strategy place it, and returns
 * early when no view is attached. Otherwise it calls every attached view and lets the strategy
 * drop or keep the command. When a view attaches later, Moxy replays the queued commands through
 * each command's apply. Commands using OneExecutionStateStrategy reach a view once, and the
 * AddToEndSingleStrategy ones keep their latest value and are replayed on every attach.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.view.MenuItem

import com.velralia.app.MainTab
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraConstructorSource
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.mira.MiraStickerSource

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * MvpViewState supplies the viewCommands queue and the views set used below. The class also
 * implements the view interface, so a presenter can hold it in place of a real view. The default
 * handleDecideWheelEvent is not overridden here, so calling it on this object goes through the
 * overrides below, and its commands are queued like any others.
 */
class `EmojisNavigationMvpView$$State` : MvpViewState<EmojisNavigationMvpView>(), EmojisNavigationMvpView {

    /**
     * Every override follows these same four steps in this order. Changing the order changes what
     * is kept for views that attach later.
     */
    override fun showTab(tab: MainTab) {
        // The command holds the argument, so the same call can be replayed on a view that attaches
        // after this moment.
        val command = ShowTabCommand(tab)
        // Recording happens before the view check, so the command is queued even when no view is
        // attached. Under OneExecutionStateStrategy it is simply appended to the end of the queue.
        viewCommands.beforeApply(command)
        // With no view, the method stops here and afterApply is skipped. The command therefore
        // stays queued, is delivered on the next attach, and is dropped after that delivery.
        if (hasNotView()) return
        // Each attached view gets the call directly rather than through apply. With two views
        // attached, each sees the tab switch exactly once.
        views.forEach { it.showTab(tab) }
        // For OneExecutionStateStrategy this removes the command just delivered. A view attaching
        // later therefore does not switch tabs a second time.
        viewCommands.afterApply(command)
    }

    /**
     * The string is the command's tag, and the strategy class is passed here as a literal.
     * Changing only the annotation on the interface therefore does not change how this command is
     * queued; both places have to agree.
     */
    inner class ShowTabCommand(val tab: MainTab) : ViewCommand<EmojisNavigationMvpView>("showTab", OneExecutionStateStrategy::class.java) {
        /**
         * The queue calls apply when replaying to a newly attached view. It must make the same
         * call as the override above, using the stored arguments.
         */
        override fun apply(v: EmojisNavigationMvpView) {
            v.showTab(tab)
        }
    }

    /**
     * This strategy never replaces earlier commands. If true and then false are sent with no view
     * attached, both are queued, and the next view receives true followed by false.
     */
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showLoading(loading) }
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand(val loading: Boolean) : ViewCommand<EmojisNavigationMvpView>("showLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showLoading(loading)
        }
    }

    /**
     * Messages sent while no view is attached pile up. Each one is shown once, in the order sent,
     * when a view arrives.
     */
    override fun showError(message: String) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showError(message) }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val message: String) : ViewCommand<EmojisNavigationMvpView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showError(message)
        }
    }

    /**
     * This overload records ShowShareCommand, and the other overload records ShowShare1Command.
     * Separate classes let each replay with its own argument list even though the tag text is the
     * same.
     */
    override fun showShare(sticker: Sticker, section: Int, emojiPosition: Int, packName: String?, source: MiraStickerSource) {
        val command = ShowShareCommand(sticker, section, emojiPosition, packName, source)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showShare(sticker, section, emojiPosition, packName, source) }
        viewCommands.afterApply(command)
    }

    /**
     * A null packName is stored and replayed as null. The section and emojiPosition values are
     * passed through with no range check.
     */
    inner class ShowShareCommand(val sticker: Sticker, val section: Int, val emojiPosition: Int, val packName: String?, val source: MiraStickerSource, ) : ViewCommand<EmojisNavigationMvpView>("showShare", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showShare(sticker, section, emojiPosition, packName, source)
        }
    }

    /**
     * handleDecideWheelEvent reaches this overload with position -1 and both category values null.
     * A wheel share queued without a view therefore replays with exactly those values.
     */
    override fun showShare(sticker: Sticker, position: Int, source: MiraStickerSource, categorySource: MiraCategorySource?, categoryId: String?) {
        val command = ShowShare1Command(sticker, position, source, categorySource, categoryId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showShare(sticker, position, source, categorySource, categoryId) }
        viewCommands.afterApply(command)
    }

    inner class ShowShare1Command(val sticker: Sticker, val position: Int, val source: MiraStickerSource, val categorySource: MiraCategorySource?, val categoryId: String?) : ViewCommand<EmojisNavigationMvpView>("showShare", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showShare(sticker, position, source, categorySource, categoryId)
        }
    }

    /**
     * The command stores the same Intent reference it was given, not a copy. Anything that changes
     * that Intent before a view attaches is visible in the replay.
     */
    override fun createContactFace(data: Intent) {
        val command = CreateContactFaceCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.createContactFace(data) }
        viewCommands.afterApply(command)
    }

    inner class CreateContactFaceCommand(val data: Intent) : ViewCommand<EmojisNavigationMvpView>("createContactFace", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.createContactFace(data)
        }
    }

    /**
     * Source and isFriendmoji are kept together in one command, so a replay after attach passes
     * the pair exactly as given.
     */
    override fun takePhoto(source: MiraCameraOpenedFrom, isFriendmoji: Boolean) {
        val command = TakePhotoCommand(source, isFriendmoji)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.takePhoto(source, isFriendmoji) }
        viewCommands.afterApply(command)
    }

    inner class TakePhotoCommand(val source: MiraCameraOpenedFrom, val isFriendmoji: Boolean) : ViewCommand<EmojisNavigationMvpView>("takePhoto", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.takePhoto(source, isFriendmoji)
        }
    }

    /**
     * A command with no arguments still gets a new instance on each call. Two calls made without a
     * view queue two commands, and the attached view then runs retakePhoto twice.
     */
    override fun retakePhoto() {
        val command = RetakePhotoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.retakePhoto() }
        viewCommands.afterApply(command)
    }

    inner class RetakePhotoCommand : ViewCommand<EmojisNavigationMvpView>("retakePhoto", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.retakePhoto()
        }
    }

    override fun showInstallKeyboard() {
        val command = ShowInstallKeyboardCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showInstallKeyboard() }
        viewCommands.afterApply(command)
    }

    inner class ShowInstallKeyboardCommand : ViewCommand<EmojisNavigationMvpView>("showInstallKeyboard", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showInstallKeyboard()
        }
    }

    /**
     * There are three showConstructor overloads, all tagged showConstructor. Each has its own
     * command class holding only its own arguments, and this one stores nothing.
     */
    override fun showConstructor() {
        val command = ShowConstructorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showConstructor() }
        viewCommands.afterApply(command)
    }

    inner class ShowConstructorCommand : ViewCommand<EmojisNavigationMvpView>("showConstructor", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showConstructor()
        }
    }

    /**
     * The isFriendmoji flag and the from source are replayed together, unchanged, when a view
     * attaches after the call.
     */
    override fun showConstructor(isFriendmoji: Boolean, from: MiraConstructorSource) {
        val command = ShowConstructor1Command(isFriendmoji, from)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showConstructor(isFriendmoji, from) }
        viewCommands.afterApply(command)
    }

    inner class ShowConstructor1Command(val isFriendmoji: Boolean, val from: MiraConstructorSource) : ViewCommand<EmojisNavigationMvpView>("showConstructor", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showConstructor(isFriendmoji, from)
        }
    }

    /**
     * Both the face and the contactId are non-null parameters, so a queued command always holds
     * both values for the replay.
     */
    override fun showConstructor(face: Face, contactId: String) {
        val command = ShowConstructor2Command(face, contactId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showConstructor(face, contactId) }
        viewCommands.afterApply(command)
    }

    inner class ShowConstructor2Command(val face: Face, val contactId: String) : ViewCommand<EmojisNavigationMvpView>("showConstructor", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showConstructor(face, contactId)
        }
    }

    /**
     * The friend face is delivered once. A view recreated after delivery does not reopen these
     * stickers.
     */
    override fun showFriendmojiStickers(friendFace: Face) {
        val command = ShowFriendmojiStickersCommand(friendFace)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showFriendmojiStickers(friendFace) }
        viewCommands.afterApply(command)
    }

    inner class ShowFriendmojiStickersCommand(val friendFace: Face) : ViewCommand<EmojisNavigationMvpView>("showFriendmojiStickers", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showFriendmojiStickers(friendFace)
        }
    }

    /**
     * The two navigateToHashtag overloads share a tag but not a command class. The
     * face-plus-hashtag form replays with both values, and the other form replays with the hashtag
     * alone.
     */
    override fun navigateToHashtag(face: Face, hashtag: Hashtag) {
        val command = NavigateToHashtagCommand(face, hashtag)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.navigateToHashtag(face, hashtag) }
        viewCommands.afterApply(command)
    }

    inner class NavigateToHashtagCommand(val face: Face, val hashtag: Hashtag) : ViewCommand<EmojisNavigationMvpView>("navigateToHashtag", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.navigateToHashtag(face, hashtag)
        }
    }

    override fun navigateToHashtag(hashtag: Hashtag) {
        val command = NavigateToHashtag1Command(hashtag)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.navigateToHashtag(hashtag) }
        viewCommands.afterApply(command)
    }

    inner class NavigateToHashtag1Command(val hashtag: Hashtag) : ViewCommand<EmojisNavigationMvpView>("navigateToHashtag", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.navigateToHashtag(hashtag)
        }
    }

    /**
     * As in createContactFace, the Intent is held by reference until the single delivery removes
     * the command.
     */
    override fun selectFace(data: Intent) {
        val command = SelectFaceCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.selectFace(data) }
        viewCommands.afterApply(command)
    }

    inner class SelectFaceCommand(val data: Intent) : ViewCommand<EmojisNavigationMvpView>("selectFace", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.selectFace(data)
        }
    }

    /**
     * Search navigation is one-shot. If it was requested twice before a view attached, the view
     * navigates twice.
     */
    override fun navigateToSearch() {
        val command = NavigateToSearchCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.navigateToSearch() }
        viewCommands.afterApply(command)
    }

    inner class NavigateToSearchCommand : ViewCommand<EmojisNavigationMvpView>("navigateToSearch", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.navigateToSearch()
        }
    }

    /**
     * This is one of four overrides whose command uses AddToEndSingleStrategy, matching the
     * method's own annotation. beforeApply removes an earlier queued SetFaceMyselfCommand and
     * appends this one, so only the latest face remains.
     */
    override fun setFaceMyself(face: Face) {
        val command = SetFaceMyselfCommand(face)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setFaceMyself(face) }
        // For this strategy afterApply leaves the command in the queue. A view that is recreated
        // and reattached gets the latest face again without the presenter calling anything.
        viewCommands.afterApply(command)
    }

    inner class SetFaceMyselfCommand(val face: Face) : ViewCommand<EmojisNavigationMvpView>("setFaceMyself", AddToEndSingleStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.setFaceMyself(face)
        }
    }

    override fun showShareApp() {
        val command = ShowShareAppCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showShareApp() }
        viewCommands.afterApply(command)
    }

    inner class ShowShareAppCommand : ViewCommand<EmojisNavigationMvpView>("showShareApp", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showShareApp()
        }
    }

    override fun showAddStories() {
        val command = ShowAddStoriesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showAddStories() }
        viewCommands.afterApply(command)
    }

    inner class ShowAddStoriesCommand : ViewCommand<EmojisNavigationMvpView>("showAddStories", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showAddStories()
        }
    }

    /**
     * A null story is accepted, stored as null, and replayed as null.
     */
    override fun showAddStickerToStoriesFragment(story: Sticker?) {
        val command = ShowAddStickerToStoriesFragmentCommand(story)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showAddStickerToStoriesFragment(story) }
        viewCommands.afterApply(command)
    }

    inner class ShowAddStickerToStoriesFragmentCommand(val story: Sticker?) : ViewCommand<EmojisNavigationMvpView>("showAddStickerToStoriesFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showAddStickerToStoriesFragment(story)
        }
    }

    override fun showStickerConstructor() {
        val command = ShowStickerConstructorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showStickerConstructor() }
        viewCommands.afterApply(command)
    }

    inner class ShowStickerConstructorCommand : ViewCommand<EmojisNavigationMvpView>("showStickerConstructor", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showStickerConstructor()
        }
    }

    override fun showLogoutConfirmation() {
        val command = ShowLogoutConfirmationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showLogoutConfirmation() }
        viewCommands.afterApply(command)
    }

    inner class ShowLogoutConfirmationCommand : ViewCommand<EmojisNavigationMvpView>("showLogoutConfirmation", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showLogoutConfirmation()
        }
    }

    /**
     * signUp is one-shot like its neighbours. Once delivered, a reattached view does not start it
     * again.
     */
    override fun signUp() {
        val command = SignUpCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.signUp() }
        viewCommands.afterApply(command)
    }

    inner class SignUpCommand : ViewCommand<EmojisNavigationMvpView>("signUp", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.signUp()
        }
    }

    override fun selectLocale() {
        val command = SelectLocaleCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.selectLocale() }
        viewCommands.afterApply(command)
    }

    inner class SelectLocaleCommand : ViewCommand<EmojisNavigationMvpView>("selectLocale", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.selectLocale()
        }
    }

    override fun createStickerPack() {
        val command = CreateStickerPackCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.createStickerPack() }
        viewCommands.afterApply(command)
    }

    inner class CreateStickerPackCommand : ViewCommand<EmojisNavigationMvpView>("createStickerPack", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.createStickerPack()
        }
    }

    /**
     * Because this command is kept after delivery, the stored MenuItem reference stays in the
     * queue. The latest item is reapplied on every attach until another call replaces it.
     */
    override fun setSelectedNavigationItem(item: MenuItem) {
        val command = SetSelectedNavigationItemCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setSelectedNavigationItem(item) }
        viewCommands.afterApply(command)
    }

    /**
     * The AddToEndSingleStrategy literal here matches the method's annotation in the interface.
     * This keeps only one selected item queued.
     */
    inner class SetSelectedNavigationItemCommand(val item: MenuItem) : ViewCommand<EmojisNavigationMvpView>("setSelectedNavigationItem", AddToEndSingleStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.setSelectedNavigationItem(item)
        }
    }

    override fun showFacepicker() {
        val command = ShowFacepickerCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showFacepicker() }
        viewCommands.afterApply(command)
    }

    inner class ShowFacepickerCommand : ViewCommand<EmojisNavigationMvpView>("showFacepicker", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showFacepicker()
        }
    }

    override fun showStylePicker() {
        val command = ShowStylePickerCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showStylePicker() }
        viewCommands.afterApply(command)
    }

    inner class ShowStylePickerCommand : ViewCommand<EmojisNavigationMvpView>("showStylePicker", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showStylePicker()
        }
    }

    /**
     * Only the latest pair survives. If counter 3 and then counter 4 are sent while no view is
     * attached, one command remains, and the attaching view sees 4 with the second call's
     * emojiName.
     */
    override fun showSharedStickerCounter(value: String, emojiName: String?) {
        val command = ShowSharedStickerCounterCommand(value, emojiName)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showSharedStickerCounter(value, emojiName) }
        viewCommands.afterApply(command)
    }

    inner class ShowSharedStickerCounterCommand(val value: String, val emojiName: String?) : ViewCommand<EmojisNavigationMvpView>("showSharedStickerCounter", AddToEndSingleStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showSharedStickerCounter(value, emojiName)
        }
    }

    /**
     * The icon command is kept and replaced like the counter. A reattached view always shows the
     * last icon set.
     */
    override fun setToolbarRightIcon(icon: RemoteConfigRepository.ToolbarRightIcon) {
        val command = SetToolbarRightIconCommand(icon)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setToolbarRightIcon(icon) }
        viewCommands.afterApply(command)
    }

    inner class SetToolbarRightIconCommand(val icon: RemoteConfigRepository.ToolbarRightIcon) : ViewCommand<EmojisNavigationMvpView>("setToolbarRightIcon", AddToEndSingleStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.setToolbarRightIcon(icon)
        }
    }

    /**
     * The hint is delivered once. A view recreated after that does not show it again.
     */
    override fun showSharedStickerHint() {
        val command = ShowSharedStickerHintCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showSharedStickerHint() }
        viewCommands.afterApply(command)
    }

    inner class ShowSharedStickerHintCommand : ViewCommand<EmojisNavigationMvpView>("showSharedStickerHint", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showSharedStickerHint()
        }
    }

    /**
     * The local-details Intent is delivered once, and the command is then dropped from the queue.
     */
    override fun showStickerPackLocalDetails(intent: Intent) {
        val command = ShowStickerPackLocalDetailsCommand(intent)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showStickerPackLocalDetails(intent) }
        viewCommands.afterApply(command)
    }

    inner class ShowStickerPackLocalDetailsCommand(val intent: Intent) : ViewCommand<EmojisNavigationMvpView>("showStickerPackLocalDetails", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showStickerPackLocalDetails(intent)
        }
    }

    /**
     * This is handled the same way as the local details, but it has its own command class and tag,
     * so the two kinds never replace each other.
     */
    override fun showStickerPackSuggestionDetails(intent: Intent) {
        val command = ShowStickerPackSuggestionDetailsCommand(intent)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showStickerPackSuggestionDetails(intent) }
        viewCommands.afterApply(command)
    }

    inner class ShowStickerPackSuggestionDetailsCommand(val intent: Intent) : ViewCommand<EmojisNavigationMvpView>("showStickerPackSuggestionDetails", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showStickerPackSuggestionDetails(intent)
        }
    }

    override fun showGetStickersBanner() {
        val command = ShowGetStickersBannerCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showGetStickersBanner() }
        viewCommands.afterApply(command)
    }

    inner class ShowGetStickersBannerCommand : ViewCommand<EmojisNavigationMvpView>("showGetStickersBanner", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showGetStickersBanner()
        }
    }

    /**
     * As a one-shot command, it is not replayed to a view that attaches after delivery. Navigating
     * to startup is therefore not repeated when the screen is recreated.
     */
    override fun navigateToStartup() {
        val command = NavigateToStartupCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.navigateToStartup() }
        viewCommands.afterApply(command)
    }

    inner class NavigateToStartupCommand : ViewCommand<EmojisNavigationMvpView>("navigateToStartup", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.navigateToStartup()
        }
    }

    /**
     * The from value is passed to the view unchanged, once per call.
     */
    override fun showMonetizationOnboarding(from: MiraMonetizationOnboardingSource) {
        val command = ShowMonetizationOnboardingCommand(from)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showMonetizationOnboarding(from) }
        viewCommands.afterApply(command)
    }

    inner class ShowMonetizationOnboardingCommand(val from: MiraMonetizationOnboardingSource) : ViewCommand<EmojisNavigationMvpView>("showMonetizationOnboarding", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showMonetizationOnboarding(from)
        }
    }

    override fun showDeleteAccountDialog() {
        val command = ShowDeleteAccountDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showDeleteAccountDialog() }
        viewCommands.afterApply(command)
    }

    inner class ShowDeleteAccountDialogCommand : ViewCommand<EmojisNavigationMvpView>("showDeleteAccountDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.showDeleteAccountDialog()
        }
    }

    /**
     * Unlike the toolbar icon, overlay visibility is one-shot here. A reattached view does not get
     * it back after delivery, and only a value sent while no view was attached reaches the next
     * view.
     */
    override fun setToolbarOverlayVisibility(isVisible: Boolean) {
        val command = SetToolbarOverlayVisibilityCommand(isVisible)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setToolbarOverlayVisibility(isVisible) }
        viewCommands.afterApply(command)
    }

    /**
     * The OneExecutionStateStrategy literal comes from the interface default, because
     * setToolbarOverlayVisibility carries no annotation of its own.
     */
    inner class SetToolbarOverlayVisibilityCommand(val isVisible: Boolean) : ViewCommand<EmojisNavigationMvpView>("setToolbarOverlayVisibility", OneExecutionStateStrategy::class.java) {
        override fun apply(v: EmojisNavigationMvpView) {
            v.setToolbarOverlayVisibility(isVisible)
        }
    }
}
