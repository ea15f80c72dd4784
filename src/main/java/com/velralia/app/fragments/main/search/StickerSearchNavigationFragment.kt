/*
 * Hosts the sticker search flow as a container fragment whose child stack starts with
 * StickerSearchFragment. The optional search query goes from newInstance into the arguments Bundle
 * and on to the presenter, which calls navigateToInitialFragment on first attach. Child results
 * arrive in onActivityResult and go to the presenter. The presenter answers with navigateToShare,
 * which forwards to the parent fragment, or with dismiss, which pops this fragment.
 */
package com.velralia.app.fragments.main.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.velralia.app.R
import com.velralia.core.fragments.MirrorContainerFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class StickerSearchNavigationFragment :
    MirrorContainerFragment(),
    StickerSearchNavigationMvpView {

    companion object {
        const val REQUEST_CODE_STICKER_SEARCH = 1
        const val REQUEST_CODE_SUGGESTION_STICKERS = 2

        const val ARGUMENT_SEARCH_QUERY = "search_query"

        const val EXTRA_SHARE_SOURCE = "extra_source"

        const val RESULT_CODE_SHARE = 1

        fun newInstance(
            searchQuery: String? = null
        ) =
            StickerSearchNavigationFragment().apply {
                arguments = Bundle().apply {
                    // A null query is left out of the Bundle, so providePresenter reads back null.
                    if (searchQuery != null) putString(ARGUMENT_SEARCH_QUERY, searchQuery)
                }
            }
    }

    @InjectPresenter
    lateinit var presenter: StickerSearchNavigationMvpPresenter

    @ProvidePresenter
    fun providePresenter() = StickerSearchNavigationMvpPresenter(
        arguments?.getString(ARGUMENT_SEARCH_QUERY)
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_navigation_sticker_search, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun childFragmentContainerId() = R.id.fragment_navigation_sticker_search_child_container

    override fun navigateToInitialFragment(searchQuery: String?) {
        // Pending transactions are flushed first, so that popping from entry 0 inclusive clears
        // the whole child back stack before the new root replaces the container.
        childFragmentManager.executePendingTransactions()
        childFragmentManager.popBackStackImmediate(
            0, FragmentManager.POP_BACK_STACK_INCLUSIVE
        )

        val fragment = StickerSearchFragment.newInstance(searchQuery)
        // The child reports back with this request code, which the presenter matches against
        // REQUEST_CODE_STICKER_SEARCH.
        fragment.parentRequestCode = REQUEST_CODE_STICKER_SEARCH

        childFragmentManager.beginTransaction()
            .replace(
                childFragmentContainerId(), fragment
            ).commit()
    }

    override fun navigateToShare(data: Intent) {
        // If there is no parent fragment, the share result is dropped.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, data)
    }

    override fun dismiss() {
        fragmentManager?.executePendingTransactions()
        fragmentManager?.popBackStackImmediate()
    }

}
