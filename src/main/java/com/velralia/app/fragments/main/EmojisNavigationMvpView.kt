/*
 * Declares the commands a presenter sends to the main emoji navigation screen, covering
 * navigation, share sheets, photo and constructor flows, dialogs and toolbar changes. Moxy ties
 * each method to a queuing strategy. The interface-wide OneExecutionStateStrategy delivers a call
 * once, and holds it until a view attaches if none is attached yet. Methods marked
 * AddToEndSingleStrategy keep their latest call and replay it whenever a view attaches. A matching
 * state class records each call and forwards it, and the one default method turns decide wheel
 * events into these calls.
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

import com.velralia.app.decidewheel.events.DecideWheelEvent
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * This strategy applies to every method below that has no annotation of its own. Such a call is
 * applied once and then dropped, so a recreated screen does not see it again.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface EmojisNavigationMvpView : MvpView {

    fun showTab(tab: MainTab)

    fun showLoading(loading: Boolean)

    fun showError(message: String)

    /**
     * The two showShare overloads take different argument sets. The state class keeps them apart
     * with separate command classes, although both share the tag showShare.
     */
    fun showShare(
        sticker: Sticker,
        section: Int,
        emojiPosition: Int,
        packName: String?,
        source: MiraStickerSource,
    )

    fun showShare(
        sticker: Sticker,
        position: Int,
        source: MiraStickerSource,
        categorySource: MiraCategorySource?,
        categoryId: String?,
    )

    fun createContactFace(data: Intent)

    /**
     * The latest face is kept and replayed on every attach. With this strategy, a newer call
     * replaces an earlier queued one rather than adding to it.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setFaceMyself(face: Face)

    fun navigateToSearch()

    fun selectFace(data: Intent)

    fun navigateToHashtag(hashtag: Hashtag)

    fun navigateToHashtag(face: Face, hashtag: Hashtag)

    fun showFriendmojiStickers(friendFace: Face)

    fun showConstructor(face: Face, contactId: String)

    fun showConstructor(isFriendmoji: Boolean, from: MiraConstructorSource)

    fun showConstructor()

    fun showInstallKeyboard()

    fun takePhoto(source: MiraCameraOpenedFrom, isFriendmoji: Boolean)

    fun retakePhoto()

    fun showAddStories()

    fun showAddStickerToStoriesFragment(story: Sticker?)

    fun showStickerConstructor()

    fun showLogoutConfirmation()

    fun signUp()

    fun selectLocale()

    fun createStickerPack()

    /**
     * The kept item is reapplied after the view is recreated, so the selection survives
     * reattachment.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSelectedNavigationItem(item: MenuItem)

    fun showShareApp()

    fun showFacepicker()

    fun showStylePicker()

    /**
     * Only the newest counter value and name pair is kept for replay.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showSharedStickerCounter(
        value: String,
        emojiName: String?,
    )

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setToolbarRightIcon(icon: RemoteConfigRepository.ToolbarRightIcon)

    fun showSharedStickerHint()

    fun showStickerPackLocalDetails(intent: Intent)

    fun showStickerPackSuggestionDetails(intent: Intent)

    fun showGetStickersBanner()

    fun navigateToStartup()

    fun showMonetizationOnboarding(from: MiraMonetizationOnboardingSource)

    fun showDeleteAccountDialog()

    /**
     * This method has no annotation, so it falls back to the one-shot default. After delivery, a
     * reattached view does not get the overlay state back.
     */
    fun setToolbarOverlayVisibility(isVisible: Boolean)

    /**
     * Maps a decide wheel event onto the commands above, so each one is queued by their strategies.
     */
    fun handleDecideWheelEvent(event: DecideWheelEvent) {
        when (event) {
            // The wheel has no grid position: -1, as for a missing position.
            is DecideWheelEvent.ShareSticker -> showShare(event.sticker, -1, MiraStickerSource.DECIDE_WHEEL, null, null)
            is DecideWheelEvent.ToolbarOverlayVisibility -> setToolbarOverlayVisibility(event.isVisible)
        }
    }
}
