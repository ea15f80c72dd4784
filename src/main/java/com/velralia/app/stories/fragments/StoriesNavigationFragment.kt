/*
 * Hosts the stories feature as a container for child screens navigated with Cicerone, taking its
 * router and Cicerone instance from the nearest Kodein container. An optional story background
 * passed in the arguments goes to a view model, whose init runs on every onCreate. Once the view
 * exists, results posted by child fragments for background selection and purchase are forwarded to
 * that view model.
 */
package com.velralia.app.stories.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.github.terrakok.cicerone.Cicerone
import com.velralia.app.stories.R
import com.velralia.app.stories.StoriesRouter
import com.velralia.core.data.RemoteBackground
import com.velralia.core.fragments.CiceroneContainerFragment
import com.velralia.feature.backgroundselector.BackgroundImageSource
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class StoriesNavigationFragment : CiceroneContainerFragment<StoriesRouter>(), KodeinAware {

    companion object {
        private const val ARGUMENT_STORY_BACKGROUND = "story_background"

        fun newInstance(): StoriesNavigationFragment {
            return StoriesNavigationFragment()
        }

        /**
         * The background is stored in the fragment arguments so it survives recreation, while the
         * no-argument factory leaves arguments null.
         */
        fun newInstance(storyBackground: RemoteBackground): StoriesNavigationFragment {
            return StoriesNavigationFragment()
                .apply {
                    arguments = Bundle()
                        .apply {
                            putParcelable(
                                ARGUMENT_STORY_BACKGROUND,
                                storyBackground
                            )
                        }
                }
        }
    }

    override val kodein: Kodein by closestKodein()

    override val router: StoriesRouter by instance()

    override val cicerone: Cicerone<StoriesRouter> by instance(tag = StoriesRouter.TAG)

    /**
     * The arguments are read lazily, on first use, and the value is null when none was passed.
     */
    private val storyBackground: RemoteBackground? by lazy {
        arguments?.getParcelable(ARGUMENT_STORY_BACKGROUND)
    }

    /**
     * The factory runs only when no view model exists for this fragment yet, so storyBackground is
     * read just then.
     */
    private val viewModel: StoriesNavigationViewModel by viewModels {
        StoriesNavigationViewModel.Factory(
            kodein,
            StoriesNavigationViewModel.Arguments(storyBackground)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_navigation_stories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the listener goes away with the view, and a result
        // missing "uri" or "type" throws.
        childFragmentManager.setFragmentResultListener("com.velralia.feature.backgroundselector.StoryBackgroundsFragment.BACKGROUND", viewLifecycleOwner) { _, bundle ->
            viewModel.onBackgroundSelected(
                bundle.getParcelable("uri")!!,
                bundle.getSerializable("type")!! as BackgroundImageSource
            )
        }

        // The bundle is ignored, and any result under this key requests a purchase.
        childFragmentManager.setFragmentResultListener("com.velralia.feature.backgroundselector.StoryBackgroundsFragment.PURCHASE", viewLifecycleOwner) { _, _ ->
            viewModel.requestPurchase()
        }
    }

    /**
     * Child screens go into this view from fragment_navigation_stories.
     */
    override fun childFragmentContainerId(): Int {
        return R.id.storiesContainer
    }

}
