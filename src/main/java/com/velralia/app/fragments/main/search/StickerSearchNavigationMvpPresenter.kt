/*
 * Decides what the search navigation container shows. It opens the initial search screen with the
 * stored query and turns child results into share or dismiss commands sent through viewState.
 */
package com.velralia.app.fragments.main.search

import android.content.Intent
import com.velralia.mira.MiraStickerSource
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class StickerSearchNavigationMvpPresenter(
    private val searchQuery: String?
) : MvpPresenter<StickerSearchNavigationMvpView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // This runs on the first view attach only, so the child stack is built once for this
        // presenter rather than on every attach.
        viewState.navigateToInitialFragment(searchQuery)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            StickerSearchNavigationFragment.REQUEST_CODE_STICKER_SEARCH -> {
                when (resultCode) {
                    StickerSearchNavigationFragment.RESULT_CODE_SHARE -> {
                        // Both share branches tag the Intent with source SEARCH under
                        // EXTRA_SHARE_SOURCE before forwarding it. A null Intent is ignored.
                        if (data != null) {
                            data.putExtra(
                                StickerSearchNavigationFragment.EXTRA_SHARE_SOURCE,
                                MiraStickerSource.SEARCH
                            )
                            viewState.navigateToShare(data)
                        }
                    }
                    // A result code of 2 from the search child dismisses the container. Any other
                    // code does nothing.
                    2 -> {
                        viewState.dismiss()
                    }
                }
            }
            StickerSearchNavigationFragment.REQUEST_CODE_SUGGESTION_STICKERS -> {
                if (resultCode == StickerSearchNavigationFragment.RESULT_CODE_SHARE) {
                    if (data != null) {
                        data.putExtra(
                            StickerSearchNavigationFragment.EXTRA_SHARE_SOURCE,
                            MiraStickerSource.SEARCH
                        )
                        viewState.navigateToShare(data)
                    }
                }
            }
        }
    }
}
