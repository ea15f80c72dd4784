/*
 * Reads the screen's arguments once at construction. When the first view attaches, it sets the
 * toolbar title and picks which grid to open; after that it only relays toolbar back clicks to the
 * view.
 */
package com.velralia.app.fragments.main.search

import android.os.Bundle
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class StickerSearchEmojisGridNavigationMvpPresenter(arguments: Bundle) : MvpPresenter<StickerSearchEmojisGridNavigationMvpView>() {

    /**
     * A missing hashtag throws here, when Moxy creates the presenter; every newInstance factory
     * supplies one.
     */
    private val hashtag: Hashtag = arguments.getParcelable(StickerSearchEmojisGridNavigationFragment.ARGUMENT_HASHTAG)!!
    /**
     * Absent flags read as true, as happens with newInstance(hashtag, friendFace).
     */
    private val shouldDisplayMemoji =
        arguments.getBoolean(StickerSearchEmojisGridNavigationFragment.ARGUMENT_SHOULD_DISPLAY_MEMOJI, true)
    private val shouldDisplayFriendmoji =
        arguments.getBoolean(StickerSearchEmojisGridNavigationFragment.ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, true)
    private val friendFace =
        arguments.getParcelable<Face>(StickerSearchEmojisGridNavigationFragment.ARGUMENT_FRIEND_FACE_ID)
    private val face =
        arguments.getParcelable<Face>(StickerSearchEmojisGridNavigationFragment.ARGUMENT_FACE)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setToolbarTitle(title = hashtag.name)

        // A face wins over a friendFace. With neither, the plain grid gets the flags; for example,
        // newInstance(hashtag) yields true and true.
        if (face != null) {
            viewState.navigateToEmojisGrid(face = face, hashtag = hashtag)
        } else {
            if (friendFace != null) {
                viewState.navigateToPairedStickers(hashtag = hashtag, friendFace = friendFace)
            } else {
                viewState.navigateToEmojisGrid(hashtag, shouldDisplayMemoji, shouldDisplayFriendmoji)
            }
        }
    }

    fun navigateBack() {
        viewState.navigateBack()
    }
}
