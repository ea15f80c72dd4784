/*
 * Runs the emoji-maker startup flow inside a child container, turning each event from
 * EmojiStartupNavigationViewModel into a child fragment transaction, a toast, or a swap of this
 * whole flow for the main screen. Each child screen gets a fixed parentRequestCode: 1 camera, 2
 * sign-in, 3 face constructor, 4 invite friends, 5 GDPR, 6 face rating, 7 monetization onboarding,
 * 8 style chooser. Results arriving through onActivityResult go back to the ViewModel with their
 * codes unchanged, and the ViewModel picks the next event, so the codes here must match the ones
 * the ViewModel expects. Key events go to whichever child currently fills the container.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.velralia.app.R
import com.velralia.app.fragments.camera.CameraFacing
import com.velralia.app.fragments.emojimaker.GenerateFaceFragment
import com.velralia.app.fragments.emojimaker.RateFaceFragment
import com.velralia.app.fragments.main.ChooseFaceStyleFragment
import com.velralia.app.fragments.main.FaceConstructorFragment
import com.velralia.app.fragments.main.GdprFragment
import com.velralia.app.fragments.main.InviteFriendsFragment
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.signup.SignUpModule
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.Face
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.mira
import com.velralia.mira.Mira
import com.velralia.mira.MiraConstructorSource
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class EmojiStartupNavigationFragment : MirrorContainerFragment(), KeyEventDispatchable, KodeinAware {

    /**
     * Kodein container taken from the Android context; the `by instance()` properties below are
     * resolved from it.
     */
    override val kodein by kodein()

    private val moduleSignUp: SignUpModule by instance()

    private val mira: Mira by instance()

    /**
     * Scoped to this fragment rather than its view, and built through a factory that gets its
     * dependencies from the same Kodein container.
     */
    private val viewModel: EmojiStartupNavigationViewModel by viewModels { KodeinViewModelFactory(kodein) }
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_navigation_emoji_startup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The subscription is bound to viewLifecycleOwner, so it belongs to the current view; each
        // new view from onViewCreated subscribes again. The when covers every event type by
        // mapping it to exactly one private helper.
        viewModel.eventsReceiveChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is EmojiStartupNavigationViewModel.Event.Dismiss                        -> {
                    dismiss()
                }
                is EmojiStartupNavigationViewModel.Event.PopBackStackImmediate          -> {
                    popBackStackImmediate()
                }
                is EmojiStartupNavigationViewModel.Event.NavigateToCamera               -> {
                    navigateToCamera()
                }
                is EmojiStartupNavigationViewModel.Event.NavigateToFaceConstructor      -> {
                    navigateToFaceConstructor(event.face)
                }
                is EmojiStartupNavigationViewModel.Event.NavigateToFaceRating           -> {
                    navigateToFaceRating(event.face)
                }
                is EmojiStartupNavigationViewModel.Event.NavigateToFaceStyleSelector    -> {
                    navigateToChooseFaceStyle(event.faces)
                }
                is EmojiStartupNavigationViewModel.Event.NavigateToInviteFriends        -> {
                    navigateToInviteFriends()
                }
                is EmojiStartupNavigationViewModel.Event.NavigateToMonetizationOnboarding -> {
                    navigateToMonetizationOnboarding(event.location)
                }
                is EmojiStartupNavigationViewModel.Event.NavigateToHome                 -> {
                    navigateToHome(event.allowDisplayKeyboardOnboarding)
                }
                is EmojiStartupNavigationViewModel.Event.NavigateToGdpr                 -> {
                    navigateToGdpr()
                }
                is EmojiStartupNavigationViewModel.Event.navigateToSignIn               -> {
                    navigateToSignIn()
                }
                is EmojiStartupNavigationViewModel.Event.ShowToast                      -> {
                    showToast(event.message)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener is registered in onCreate with this fragment as lifecycle owner, so it
        // exists before any onboarding child is added and cannot miss its dismissal.
        super.onCreate(savedInstanceState)
        // The onboarding reports its closing as a fragment result; it counts as request 7, result 1
        childFragmentManager.setFragmentResultListener(MonetizationOnboardingFragment.REQUEST_KEY_DISMISS, this) { _, _ ->
            viewModel.onActivityResult(7, 1, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every code straight through; for example a child added with parentRequestCode 3
        // reports as request 3, and the ViewModel decides what follows.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        // Finds the fragment currently shown in the child container, which is the one most
        // recently added or replaced there.
        val fragment = childFragmentManager.findFragmentById(childFragmentContainerId())

        // Returns false when the container is empty or its fragment cannot take key events, so the
        // caller can handle the key itself.
        return if (fragment != null && fragment is KeyEventDispatchable) {
            fragment.dispatchKeyEvent(keyEvent)
        } else {
            false
        }
    }

    private fun navigateToGdpr() {
        // Replaced without a back stack entry, so Back cannot return to the screen it replaced.
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), GdprFragment.newInstance().apply {
                parentRequestCode = 5
            }).commit()
    }

    private fun navigateToCamera() {
        // Camera screen replaces the current child with no back stack entry, so it acts as the
        // base screen of the flow.
        childFragmentManager.beginTransaction()
            .replace(
                childFragmentContainerId(),
                GenerateFaceFragment.newInstance(true, false, CameraFacing.FRONT, false).apply {
                    parentRequestCode = 1
                }
            )
            .commit()
    }

    private fun navigateToSignIn() {
        // Uses add instead of replace, so the current child stays attached under the sign-in
        // screen; the back stack entry lets a later pop remove just the sign-in screen.
        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), moduleSignUp.createSignInFragment().apply {
                parentRequestCode = 2
            })
            .addToBackStack(null)
            .commit()
    }

    private fun navigateToHome(allowDisplayKeyboardOnboarding: Boolean) {
        // Works on the parent's manager and main container, so the whole startup flow, this
        // fragment included, is replaced by the main screen.
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                MainNavigationFragment.newInstance(
                    allowDisplayKeyboardOnboarding = allowDisplayKeyboardOnboarding
                )
            )
            .commit()
    }

    private fun navigateToInviteFriends() {
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), InviteFriendsFragment.newInstance(true).apply {
                parentRequestCode = 4
            })
            .addToBackStack(null)
            .commit()
    }

    private fun navigateToFaceConstructor(face: Face) {
        // Logged before the transaction, always with the camera source, whatever led here.
        mira.logEventConstructorScreenOpened(MiraConstructorSource.CAMERA)
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), FaceConstructorFragment.newInstance(face).apply {
                parentRequestCode = 3
            })
            .addToBackStack(null)
            .commit()
    }

    private fun navigateToChooseFaceStyle(faces: GeneratedFaces) {
        childFragmentManager.beginTransaction()
            .replace(
                childFragmentContainerId(),
                ChooseFaceStyleFragment.newInstance(faces).apply {
                    parentRequestCode = 8
                }
            )
            .addToBackStack(null)
            .commit()
    }

    private fun navigateToMonetizationOnboarding(location: MonetizationOnboardingFirstStartLocation) {
        // Records where the onboarding was opened from and which onboarding version remote config
        // currently reports.
        mira.logEventMonetizationOnboardingScreenOpened(
                location.mira,
                repositoryRemoteConfig.monetizationOnboardingVersion
        )
        childFragmentManager.beginTransaction()
            .replace(
                childFragmentContainerId(),
                MonetizationOnboardingFragment.newInstance()
                    .apply {
                        parentRequestCode = 7
                    }
            )
            .addToBackStack(null)
            .commit()
    }

    private fun navigateToFaceRating(face: Face) {
        childFragmentManager.beginTransaction()
            .replace(
                childFragmentContainerId(),
                RateFaceFragment.newInstance(
                    face,
                    true
                ).apply {
                    parentRequestCode = 6
                }
            )
            .addToBackStack(null)
            .commit()
    }

    private fun popBackStackImmediate() {
        // Pops the top back stack entry at once rather than queueing it; with an empty back stack
        // nothing happens.
        childFragmentManager.popBackStackImmediate()
    }

    private fun dismiss() {
        // Clears every back stack entry. The camera transaction is committed after this pop is
        // queued, so it runs after the pop and leaves the camera as the only screen.
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        navigateToCamera()
    }

    private fun showToast(message: String) {
        // requireContext throws if the fragment is no longer attached when the event arrives.
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun childFragmentContainerId(): Int {
        // Container used for all child transactions and for finding the current child in
        // dispatchKeyEvent.
        return R.id.fragment_navigation_emoji_startup_child_container
    }

    companion object {

        /**
         * Takes no arguments, so the flow always starts from what the ViewModel emits first.
         */
        fun newInstance(): EmojiStartupNavigationFragment {
            return EmojiStartupNavigationFragment()
        }

    }
}
