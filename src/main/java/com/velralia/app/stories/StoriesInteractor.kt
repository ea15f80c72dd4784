/*
 * Drives the story-editing flow by passing the user's picks of background, sticker and emotion to
 * StoryConstructor and then moving the router between screens. Suspending methods call the
 * constructor on the caller's context and switch to Dispatchers.Main.immediate only for
 * navigation. To edit an existing sticker's emotion, changeEmotion must run before
 * onStickerWithEmotionSelected. Otherwise, the next emotion pick adds a new EMOTION sticker.
 */
package com.velralia.app.stories

import android.net.Uri
import com.velralia.app.stories.fragments.SelectStoryStickerScreen
import com.velralia.app.stories.fragments.StoryBackgroundsScreen
import com.velralia.app.stories.fragments.StoryConstructorScreen
import com.velralia.app.stories.fragments.StoryEmotionsScreen
import com.velralia.core.data.Face
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerWithEmotion
import com.velralia.feature.backgroundselector.BackgroundImageSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

class StoriesInteractor(
    private val router: StoriesRouter,
    private val storyConstructor: StoryConstructor,
    private val module: StoriesModule,
) {

    private var storyEmotionStickerItem: StoryConstructor.StickerItem? = null
    private var storyEmotionStickerItemIndex: UUID? = null

    /**
     * With no background, the user is sent to choose one. Otherwise the background's fullUri is
     * applied at once as a TEMPLATE source.
     */
    suspend fun init(storyBackground: RemoteBackground?) {
        if (storyBackground == null) {
            withContext(Dispatchers.Main.immediate) {
                router.navigateTo(StoryBackgroundsScreen())
            }
        } else {
            selectBackground(storyBackground.fullUri, BackgroundImageSource.TEMPLATE)
        }
    }

    suspend fun selectBackground(uri: Uri?, backgroundImageSource: BackgroundImageSource?) {
        // Both arguments are forced non-null, so a null throws NullPointerException before any
        // navigation happens.
        storyConstructor.selectBackground(uri!!, backgroundImageSource!!)

        withContext(Dispatchers.Main.immediate) {
            router.navigateTo(StoryConstructorScreen())
        }
    }

    fun selectSticker() {
        router.navigateTo(SelectStoryStickerScreen())
    }

    suspend fun addSticker(sticker: Sticker?, stickerType: StoryStickerType?) {
        // The sticker is added before returning to the constructor screen, and a null argument
        // throws before the router is touched.
        storyConstructor.addSticker(sticker!!, stickerType!!)

        withContext(Dispatchers.Main.immediate) {
            router.backTo(StoryConstructorScreen())
        }
    }

    suspend fun onStickerWithEmotionSelected(sticker: Sticker?) {
        // Both fields are set only together in changeEmotion and are cleared here once read, so
        // a pending item is edited only by the next pick.
        val item = storyEmotionStickerItem
        val itemIndex = storyEmotionStickerItemIndex
        storyEmotionStickerItem = null
        storyEmotionStickerItemIndex = null

        if (item == null || itemIndex == null) {
            addSticker(sticker, StoryStickerType.EMOTION)
            return
        }

        // Only a StickerWithEmotion passes its emotion on; any other sticker uses the two-argument
        // changeEmotion overload.
        if (sticker is StickerWithEmotion) {
            storyConstructor.changeEmotion(itemIndex, item, sticker.emotion)
        } else {
            storyConstructor.changeEmotion(itemIndex, item)
        }

        withContext(Dispatchers.Main.immediate) {
            router.backTo(StoryConstructorScreen())
        }
    }

    fun showAllEmotions(face: Face) {
        router.navigateTo(StoryEmotionsScreen(face))
    }

    fun onBackClicked() {
        router.exit()
    }

    fun requestPurchase() {
        module.requestPurchase()
    }

    fun reset() {
        storyConstructor.reset()
    }

    /**
     * Stores the item and its UUID for the next onStickerWithEmotionSelected, then opens the
     * emotion list for the sticker's faceMyself.
     */
    fun changeEmotion(item: StoryConstructor.StickerItem, itemIndex: UUID) {
        storyEmotionStickerItem = item
        storyEmotionStickerItemIndex = itemIndex
        router.navigateTo(StoryEmotionsScreen(item.sticker.faceMyself))
    }
}
