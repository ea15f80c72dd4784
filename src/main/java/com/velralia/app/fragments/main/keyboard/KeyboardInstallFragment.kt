/*
 * Guides the user through enabling this app's keyboard and then selecting it as the input method,
 * and reports back to the parent fragment once both are done. Clicks are passed to the view model,
 * which sends events back through receiveChannel. The fragment handles those events by logging,
 * opening the turn-on dialog, showing the system keyboard picker, or dismissing itself. On resume
 * and on every window focus change it re-reads the keyboard state and updates the step views. The
 * views are bound in onViewCreated, so that must run before any state refresh.
 */
package com.velralia.app.fragments.main.keyboard

import android.animation.StateListAnimator
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velralia.app.R
import com.velralia.app.utils.KeyboardUtils
import com.velralia.app.views.MirrorButton
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.Sticker
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.fragments.WindowFocusChangedListener
import com.velralia.core.glide.GlideApp
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.lifecycle.observe
import com.velralia.mira.Mira

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class KeyboardInstallFragment : MirrorFragment(), WindowFocusChangedListener, KodeinAware {
    companion object {
        /**
         * Result code sent to the parent's onActivityResult when this screen finishes, whether it
         * was skipped, closed or completed.
         */
        const val RESULT_CODE_DISMISS = 1

        private const val ARGUMENT_SHOULD_DISPLAY_SKIP_BUTTON = "should_display_skip_button"

        /**
         * Stores the flag in the arguments bundle rather than a field, so it comes back when the
         * fragment is recreated.
         */
        fun newInstance(shouldDisplaySkipButton: Boolean): KeyboardInstallFragment {
            return KeyboardInstallFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARGUMENT_SHOULD_DISPLAY_SKIP_BUTTON, shouldDisplaySkipButton)
                }
            }
        }
    }

    override val kodein: Kodein by kodein()

    private val mira: Mira by instance()

    /**
     * Defaults to false when the key is missing, which hides the skip link and shows the close
     * button.
     */
    private val shouldDisplaySkipButton: Boolean by lazy {
        requireArguments().getBoolean(ARGUMENT_SHOULD_DISPLAY_SKIP_BUTTON, false)
    }

    /**
     * This value and closeButtonVisibility are always opposite, so exactly one of skip and close
     * is shown.
     */
    private val skipButtonVisibility: Int by lazy {
        if (shouldDisplaySkipButton) View.VISIBLE else View.GONE
    }

    private val closeButtonVisibility: Int by lazy {
        if (shouldDisplaySkipButton) View.GONE else View.VISIBLE
    }

    private val viewModel: KeyboardInstallViewModel by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein)).get(KeyboardInstallViewModel::class.java)
    }

    private lateinit var buttonTickKeyboard: MirrorButton
    private lateinit var imageViewTickKeyboard: ImageView
    private lateinit var imageViewInstallGirl: ImageView
    private lateinit var buttonSwitchKeyboard: MirrorButton
    private lateinit var imageViewSwitchKeyboard: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mira.logEventOnboardingKeyboardHowScreenOpened()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_keyboard_install, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skipping logs its own event before dismissing, while the close button dismisses without
        // logging.
        view.findViewById<TextView>(R.id.fragment_keyboard_install_skip).apply {
            visibility = skipButtonVisibility

            setOnClickListener {
                mira.logEventOnboardingKeyboardInstallSkipped()
                viewModel.dismiss()
            }
        }

        view.findViewById<ImageButton>(R.id.fragment_keyboard_install_close_btn).apply {
            visibility = closeButtonVisibility

            setOnClickListener {
                viewModel.dismiss()
            }
        }

        buttonTickKeyboard = view.findViewById<MirrorButton>(R.id.fragment_keyboard_install_button_tick_keyboard).apply {
            setOnClickListener {
                viewModel.tickKeyboard()
            }
        }

        imageViewTickKeyboard = view.findViewById(R.id.fragment_keyboard_install_imageview_tick_keyboard)

        imageViewInstallGirl = view.findViewById(R.id.fragment_keyboard_install_girl)

        buttonSwitchKeyboard = view.findViewById<MirrorButton>(R.id.fragment_keyboard_install_button_switch_keyboard).apply {
            setOnClickListener {
                viewModel.switchKeyboard()
            }
        }

        imageViewSwitchKeyboard = view.findViewById(R.id.fragment_keyboard_install_imageview_switch_keyboard)

        // Bound to the view lifecycle, so sticker updates stop when the view is destroyed and
        // resume with a new view.
        viewModel.stickerLive.observe(viewLifecycleOwner, ::setSticker)

        // Every click handler above only calls the view model, and the matching action runs here
        // when its event comes back.
        viewModel.receiveChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is KeyboardInstallViewModel.DismissEvent -> dismiss()
                is KeyboardInstallViewModel.TickKeyboardEvent -> tickKeyboard()
                is KeyboardInstallViewModel.SwitchKeyboardEvent -> switchKeyboard()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setupEnabledAndVisibilityOrDismissIfCompleted()
    }

    /**
     * For example, enabled and not selected shows the switch button and keeps the screen open.
     * Enabled and selected shows both check images and dismisses through the view model.
     */
    private fun setupEnabledAndVisibilityOrDismissIfCompleted() {
        val isKeyboardEnabled = KeyboardUtils.isKeyboardEnabled(requireContext())
        val isKeyboardSelected = KeyboardUtils.isInputMethodSelected(requireContext())

        setupEnabledAndVisibility(isKeyboardEnabled, isKeyboardSelected)

        if (isKeyboardEnabled && isKeyboardSelected) {
            viewModel.dismiss()
        }
    }

    private fun setupEnabledAndVisibility(isKeyboardEnabled: Boolean, isKeyboardSelected: Boolean) {
        // Once the keyboard is enabled, the tick step is disabled and its check image shows
        // instead.
        buttonTickKeyboard.isEnabled = !isKeyboardEnabled
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Empty animator while the keyboard is not enabled, no animator once it is.
            buttonTickKeyboard.stateListAnimator = if (isKeyboardEnabled) null else StateListAnimator()
        }
        imageViewTickKeyboard.visibility = if (isKeyboardEnabled) View.VISIBLE else View.GONE

        // The switch button appears only between the two steps: enabled but not yet selected.
        buttonSwitchKeyboard.visibility = if (isKeyboardEnabled && !isKeyboardSelected) View.VISIBLE else View.GONE
        imageViewSwitchKeyboard.visibility = if (isKeyboardEnabled && isKeyboardSelected) View.VISIBLE else View.GONE
    }

    private fun dismiss() {
        // The parent gets no intent data. Without a parent fragment, nothing happens.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    private fun tickKeyboard() {
        mira.logEventOnboardingKeyboardTickPressed()
        // requireFragmentManager throws if the fragment is not attached when the event arrives.
        KeyboardTurnOnDialogFragment.newInstance().show(requireFragmentManager(), KeyboardTurnOnDialogFragment.TAG)
    }

    private fun switchKeyboard() {
        mira.logEventOnboardingKeyboardSwitchPressed()
        KeyboardUtils.showSwitchKeyboardDialog(requireContext())
    }

    /**
     * DiskCacheStrategy.ALL keeps both the source data and the fitted result on disk, so reloads
     * skip decoding.
     */
    private fun setSticker(sticker: Sticker) {
        GlideApp.with(this)
                .load(sticker)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(imageViewInstallGirl)
    }

    /**
     * The focus value is ignored, so the state is re-checked both when focus returns, for example
     * after the system keyboard picker closes, and when focus is lost.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        setupEnabledAndVisibilityOrDismissIfCompleted()
    }
}
