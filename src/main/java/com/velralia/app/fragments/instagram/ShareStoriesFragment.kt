/*
 * Hosts a screen that previews a story image and lets the user save it or share it to Instagram,
 * Facebook, WhatsApp or a general share intent. Fragment arguments choose the content, and
 * onCreate hands them to ShareStoriesViewModel before any view exists. The view model then drives
 * the UI through LiveData: which share buttons are visible, the sticker bitmap and background
 * drawable drawn by storyConstructor, and intents for the fragment to launch. One-off loading,
 * error and toast events arrive on a channel. Activity results flow back into the view model.
 */
package com.velralia.app.fragments.instagram

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.velralia.app.R
import com.velralia.app.databinding.FragmentShareStoriesBinding
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.Sticker
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein

class ShareStoriesFragment : MirrorFragment(), KodeinAware {

    override val kodein by kodein()

    /**
     * The view model is built through the Kodein-backed factory and scoped to this fragment, so it
     * outlives view recreation.
     */
    private val viewModel by lazy { ViewModelProviders.of(this, KodeinViewModelFactory(kodein)).get(ShareStoriesViewModel::class.java) }

    /**
     * Each of the four argument properties is nullable: a fragment from the story factory has only
     * story, and the other factories give sticker plus either an image Uri or a colour list.
     */
    private val story by lazy { requireArguments().getParcelable<Sticker>(ARGUMENT_STORY) }

    private val sticker by lazy { requireArguments().getParcelable<Sticker>(ARGUMENT_STICKER) }

    private val bitmapUri by lazy { requireArguments().getParcelable<Uri>(ARGUMENT_IMAGE) }

    private val colorsList by lazy { requireArguments().getIntegerArrayList(ARGUMENT_COLOR) }

    private lateinit var dataBinding: FragmentShareStoriesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With arguments from newInstance, at most one of the three background sources is present,
        // so only one setBackground overload runs. Pushing them here, before the view exists, lets
        // the LiveData observers receive the result once the view is created.
        story?.let { viewModel.setBackground(it) }
        bitmapUri?.let { viewModel.setBackground(it) }
        colorsList?.let { viewModel.setBackground(it) }
        sticker?.let { viewModel.setSticker(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_share_stories, container, false)
        dataBinding.lifecycleOwner = viewLifecycleOwner
        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dataBinding.backBtn.setOnClickListener {
            // Dismissal is reported by calling the parent fragment's onActivityResult directly
            // with RESULT_CODE_DISMISS. Without a parent fragment, the click does nothing.
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
        }

        dataBinding.saveImage.setOnClickListener {
            // Every action renders a fresh bitmap from the composed view, so it reflects what is
            // currently shown. The boolean passed alongside is true for a sticker and false for a
            // story. With arguments from newInstance, only one of the two calls runs per click.
            val bitmap = dataBinding.storyConstructor.createStoryBitmap()
            sticker?.let { sticker -> viewModel.saveImageToMediaStore(bitmap, sticker, true) }
            story?.let { story -> viewModel.saveImageToMediaStore(bitmap, story, false) }
        }

        dataBinding.shareToInstagram.setOnClickListener {
            val bitmap = dataBinding.storyConstructor.createStoryBitmap()
            sticker?.let { sticker -> viewModel.shareToInstagram(bitmap, sticker, true) }
            story?.let { story -> viewModel.shareToInstagram(bitmap, story, false) }
        }

        dataBinding.shareToFacebook.setOnClickListener {
            val bitmap = dataBinding.storyConstructor.createStoryBitmap()
            sticker?.let { sticker -> viewModel.shareToFacebook(bitmap, sticker, true) }
            story?.let { story -> viewModel.shareToFacebook(bitmap, story, false) }
        }

        dataBinding.shareToWhatsApp.setOnClickListener {
            val bitmap = dataBinding.storyConstructor.createStoryBitmap()
            sticker?.let { sticker -> viewModel.shareToWhatsApp(bitmap, sticker, true) }
            story?.let { story -> viewModel.shareToWhatsApp(bitmap, story, false) }
        }

        dataBinding.shareMore.setOnClickListener {
            val bitmap = dataBinding.storyConstructor.createStoryBitmap()
            sticker?.let { sticker -> viewModel.shareImageWithIntent(bitmap, sticker, true) }
            story?.let { story -> viewModel.shareImageWithIntent(bitmap, story, false) }
        }

        // Share buttons for apps the view model reports as not installed are removed from layout
        // (GONE), not just hidden.
        viewModel.isAppsInstalledLive.observe(viewLifecycleOwner, Observer {
            dataBinding.shareToInstagram.visibility = if (it.isInstagramInstalled) View.VISIBLE else View.GONE
            dataBinding.shareToFacebook.visibility = if (it.isFacebookInstalled) View.VISIBLE else View.GONE
            dataBinding.shareToWhatsApp.visibility = if (it.isWhatsAppInstalled) View.VISIBLE else View.GONE
        })


        viewModel.stickerBitmapLive.observe(viewLifecycleOwner, Observer {
            dataBinding.storyConstructor.setStoryStickerBitmap(it)
        })

        viewModel.backgroundDrawableLive.observe(viewLifecycleOwner, Observer {
            dataBinding.storyConstructor.setStoryBackgroundDrawable(it)
        })


        // The view model cannot start activities itself, so it posts intents here. Their results
        // return through onActivityResult below.
        viewModel.startActivityForResultLive.observe(viewLifecycleOwner, Observer {
            startActivityForResult(it, REQUEST_CODE_SHARE_STORY)
        })

        // The channel is consumed only while the view lifecycle is active. Any event types other
        // than these three are ignored.
        viewModel.eventReceiveChannel.forEach(viewLifecycleOwner) {
            when (it) {
                is ShareStoriesViewModel.ShowLoadingEvent -> {
                    showLoading(it.isLoading)
                }
                is ShareStoriesViewModel.ShowErrorMessageEvent -> {
                    showError(it.message)
                }
                is ShareStoriesViewModel.ShowToastEvent -> {
                    showToast(it.message)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded regardless of request code, leaving the view model to filter
        // by REQUEST_CODE_SHARE_STORY.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    private fun showError(errorMessage: String) {
        showErrorDialog(errorMessage)
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    companion object {

        private const val ARGUMENT_IMAGE = "image"
        private const val ARGUMENT_STICKER = "sticker"
        private const val ARGUMENT_STORY = "story"
        private const val ARGUMENT_COLOR = "color"

        /**
         * Both constants equal Activity.RESULT_FIRST_USER. One is sent to the parent as a result
         * code, the other is used as a request code for launched intents.
         */
        const val RESULT_CODE_DISMISS = Activity.RESULT_FIRST_USER

        const val REQUEST_CODE_SHARE_STORY = Activity.RESULT_FIRST_USER

        /**
         * Story-only variant: sets no sticker, so the story flag (false) path is used for every
         * action.
         */
        fun newInstance(story: Sticker): ShareStoriesFragment {
            val args = Bundle().apply {
                putParcelable(ARGUMENT_STORY, story)
            }
            return ShareStoriesFragment().apply { arguments = args }
        }

        /**
         * Sticker shown over a background image given by Uri.
         */
        fun newInstance(sticker: Sticker, imageUri: Uri): ShareStoriesFragment {
            val args = Bundle().apply {
                putParcelable(ARGUMENT_IMAGE, imageUri)
                putParcelable(ARGUMENT_STICKER, sticker)
            }

            return ShareStoriesFragment().apply { arguments = args }
        }

        /**
         * Sticker shown over a background built from the given colour integers.
         */
        fun newInstance(sticker: Sticker, colorsList: ArrayList<Int>): ShareStoriesFragment {
            val args = Bundle().apply {
                putIntegerArrayList(ARGUMENT_COLOR, colorsList)
                putParcelable(ARGUMENT_STICKER, sticker)
            }
            return ShareStoriesFragment().apply { arguments = args }
        }

    }

}
