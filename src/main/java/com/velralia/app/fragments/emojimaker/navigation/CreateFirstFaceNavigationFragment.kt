/*
 * Runs the first-face onboarding as a container fragment that shows one child screen at a time
 * (camera, GDPR, monetization onboarding, face rating, invite friends, sign-in) in a single child
 * container. Control comes from CreateFirstFaceNavigationViewModel events, collected while
 * resumed, and each event type calls one private navigate method here. Child screens report back
 * through fragment result listeners that either call the view model, which may emit the next
 * event, or open another screen directly. Three more flows, from the camera bus and two
 * navigators, are collected while resumed into collector objects that receive this fragment.
 * Activity results go to the view model, and key events go to the current child.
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
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velralia.app.CreateFirstFaceNavigator
import com.velralia.app.MirrorNavigator
import com.velralia.app.R
import com.velralia.app.camera.CameraEventBus
import com.velralia.app.camera.CameraFacing
import com.velralia.app.fragments.emojimaker.GenerateFaceNavigationFragment
import com.velralia.app.fragments.emojimaker.RateFaceFragment
import com.velralia.app.fragments.main.InviteFriendsFragment
import com.velralia.app.gdpr.GdprApi
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.signup.SignUpModule
import com.velralia.core.ActivityNavigator
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.mira
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraConstructorSource
import com.velralia.mira.MiraMonetizationOnboardingFirstStartLocation
import com.velralia.mira.MiraMonetizationOnboardingSource
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * Implements KeyEventDispatchable so key events from the host can be passed down to whichever
 * child currently fills the container.
 */
class CreateFirstFaceNavigationFragment : MirrorContainerFragment(), KeyEventDispatchable, KodeinAware {
    /**
     * Every dependency injected below is resolved lazily from the nearest Kodein container through
     * this property.
     */
    override val kodein by closestKodein()

    private val moduleSignUp: SignUpModule by instance()
    private val mira: Mira by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()
    private val navigatorCreateFirstFace: CreateFirstFaceNavigator by instance()
    private val navigatorMirror: MirrorNavigator by instance()
    private val apiGdpr: GdprApi by instance()
    private val eventBusCamera: CameraEventBus by instance()
    private val navigatorActivity: ActivityNavigator by instance()

    /**
     * KodeinViewModelFactory lets the view model take its dependencies from the same Kodein graph,
     * and viewModels scopes it to this fragment so it survives configuration changes.
     */
    private val viewModel by viewModels<CreateFirstFaceNavigationViewModel> { KodeinViewModelFactory(kodein) }

    /**
     * Every child transaction in this fragment targets this one id, so a replace removes whichever
     * child is currently shown.
     */
    override fun childFragmentContainerId(): Int =
        R.id.fragment_navigation_emoji_startup_child_container

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_navigation_create_first_face,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection runs only while the view is resumed, so an event never starts a fragment
        // transaction against a stopped or destroyed view.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is CreateFirstFaceNavigationViewModel.Event.DismissAndNavigateToCamera -> {
                    dismissAndNavigateToCamera()
                }
                is CreateFirstFaceNavigationViewModel.Event.PopBackStack -> {
                    popBackStack()
                }
                is CreateFirstFaceNavigationViewModel.Event.NavigateToFaceRating -> {
                    navigateToFaceRating(event.face)
                }
                is CreateFirstFaceNavigationViewModel.Event.NavigateToInviteFriends -> {
                    navigateToInviteFriends()
                }
                is CreateFirstFaceNavigationViewModel.Event.NavigateToHome -> {
                    navigateToHome(event.allowDisplayKeyboardOnboarding)
                }
                is CreateFirstFaceNavigationViewModel.Event.ShowToast -> {
                    showToast(event.message)
                }
                is CreateFirstFaceNavigationViewModel.Event.NavigateToGdpr -> {
                    navigateToGdpr()
                }
                is CreateFirstFaceNavigationViewModel.Event.NavigateToMonetizationOnboardingAfterGdpr -> {
                    navigateToMonetizationOnboardingAfterGdpr()
                }
                is CreateFirstFaceNavigationViewModel.Event.NavigateToCamera -> {
                    navigateToCamera()
                }
            }
        }

        // launchWhenResumed pauses these collectors when the view lifecycle drops below resumed
        // and cancels them when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            eventBusCamera.eventsFlow.collect(CameraEventsCollector(this@CreateFirstFaceNavigationFragment))
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            navigatorCreateFirstFace.eventsFlow.collect(CreateFirstFaceEventsCollector(this@CreateFirstFaceNavigationFragment))
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            navigatorMirror.eventsFlow.collect(MirrorEventsCollector(this@CreateFirstFaceNavigationFragment))
        }
    }

    /**
     * The view model gets the raw request code, so it must be able to tell apart the REQUEST_CODE
     * values this fragment gives its children.
     */
    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * An empty container gives null from findFragmentById, which fails the type check. The method
     * then returns false, and the caller treats the event as unhandled.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        val currentFragment = childFragmentManager.findFragmentById(childFragmentContainerId())
        if (currentFragment is KeyEventDispatchable) {
            return currentFragment.dispatchKeyEvent(keyEvent)
        }

        return false
    }

    /**
     * Opens the camera for onboarding with the front camera, no preset style and navigation after
     * success. It then wires the camera's results back to the view model or to the monetization
     * screen.
     */
    private fun navigateToCamera() {
        val cameraFragment = GenerateFaceNavigationFragment.newInstance(
            initialFaceStyle = null,
            useStickerCollectionsForStyles = true,
            isNavigationBarVisible = true,
            isSettingsEnabled = true,
            cameraFacing = CameraFacing.FRONT,
            isFromEmojiKeyboardEnabled = false,
            cameraOpenedFrom = MiraCameraOpenedFrom.ONBOARDING,
            standAloneFlow = true,
            navigationAfterSuccess = true,
            isOpenPlayStoreAvailable = false,
        )

        // The replace adds no back stack entry, so back from the camera does not bring back the
        // screen it replaced.
        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), cameraFragment)
            .commit()

        // The listeners are set after the transaction is built, so cameraFragment already has a
        // fragment manager to register them with. The cast is to a non-null type, so a payment
        // result without a source throws.
        cameraFragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.Payment.value) { _, bundle ->
            val source = bundle.getSerializable(
                GenerateFaceNavigationFragment.RequestKeyPaymentArguments.Source.value
            ) as MiraMonetizationOnboardingSource
            navigateToMonetizationOnboarding(source)
        }

        cameraFragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.AfterCameraMonetizationEvent.value) { _, _ ->
            viewModel.onFacesGenerated()
        }

        cameraFragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.AfterFaceStyleMonetizationEvent.value) { _, _ ->
            viewModel.onFaceWithStyleSelected()
        }

        cameraFragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.ConstructorOpenedEvent.value) { _, _ ->
            mira.logEventConstructorScreenOpened(MiraConstructorSource.CAMERA)
        }

        // The !! makes a FaceWithStyle result without a face crash instead of passing null to the
        // view model.
        cameraFragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.FaceWithStyle.value) { _, bundle ->
            val face = bundle.getParcelable<Face>(
                GenerateFaceNavigationFragment.RequestKeyFaceWithStyleArguments.Face.value
            )!!
            viewModel.onFaceSubmit(face)
        }
    }

    /**
     * Adds sign-in on top of the current child and records a back stack entry, so popping it shows
     * the previous child again.
     */
    fun navigateToSignIn() {
        val fragment = moduleSignUp.createSignInFragment().apply {
            parentRequestCode = REQUEST_CODE_SIGN_UP
        }

       childFragmentManager.beginTransaction()
           .add(childFragmentContainerId(), fragment)
           .addToBackStack(null)
           .commit()
    }

    /**
     * Leaves this flow by opening the main screen. Only the keyboard onboarding flag comes from
     * the event.
     */
    private fun navigateToHome(allowDisplayKeyboardOnboarding: Boolean) {
        navigatorActivity.navigateToMain(
            allowDisplayKeyboardOnboarding = allowDisplayKeyboardOnboarding,
            openFragment = null,
        )
    }

    /**
     * Uses replace with a back stack entry, so popping brings back the screen that invite friends
     * replaced.
     */
    private fun navigateToInviteFriends() {
        val fragment = InviteFriendsFragment.newInstance(
            fromMonetization = true,
        ).apply {
            parentRequestCode = REQUEST_CODE_INVITE_FRIENDS
        }

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Logs the opened event only when a location is given, then shows the onboarding screen the
     * same way as the source-based overload below.
     */
    private fun navigateToMonetizationOnboarding(fromMonetizationOnboarding: MonetizationOnboardingFirstStartLocation?) {
        if (fromMonetizationOnboarding != null) {
            mira.logEventMonetizationOnboardingScreenOpenedV2(
                source = fromMonetizationOnboarding.mira,
                versionId = repositoryRemoteConfig.monetizationOnboardingVersionV2
            )
        }

        val fragment = MonetizationOnboardingFragment.newInstance()

        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        // This literal key has to match the key the onboarding fragment sends on dismiss, or the
        // pop never happens.
        fragment.setFragmentResultListener("com.velralia.app.monetization.fragments.MonetizationOnboardingFragment.REQUEST_KEY_DISMISS") { _, _ ->
            childFragmentManager.popBackStack()
        }
    }

    /**
     * After GDPR the onboarding replaces the GDPR screen without a back stack entry. Dismissing it
     * therefore goes on to the camera instead of popping.
     */
    private fun navigateToMonetizationOnboardingAfterGdpr() {
        mira.logEventMonetizationOnboardingScreenOpenedV2(
            MiraMonetizationOnboardingFirstStartLocation.AFTER_GDPR,
            repositoryRemoteConfig.monetizationOnboardingVersionV2
        )

        val fragment = MonetizationOnboardingFragment.newInstance()

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        fragment.setFragmentResultListener("com.velralia.app.monetization.fragments.MonetizationOnboardingFragment.REQUEST_KEY_DISMISS") { _, _ ->
            navigateToCamera()
        }
    }

    /**
     * Reached from the camera's payment result. The onboarding is added over the camera with a
     * back stack entry, so popping on dismiss returns to the camera.
     */
    private fun navigateToMonetizationOnboarding(from: MiraMonetizationOnboardingSource) {
        mira.logEventMonetizationOnboardingScreenOpenedV2(
            from,
            repositoryRemoteConfig.monetizationOnboardingVersionV2
        )

        val fragment = MonetizationOnboardingFragment.newInstance()

        childFragmentManager.beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        fragment.setFragmentResultListener("com.velralia.app.monetization.fragments.MonetizationOnboardingFragment.REQUEST_KEY_DISMISS") { _, _ ->
            childFragmentManager.popBackStack()
        }
    }

    /**
     * Replaces the current child with a back stack entry, so a later PopBackStack event brings the
     * replaced screen back.
     */
    private fun navigateToFaceRating(face: Face) {
        val fragment = RateFaceFragment.newInstance(
            face = face,
            navigationAfterSuccess = true
        ).apply {
            parentRequestCode = REQUEST_CODE_FACE_RATING
        }

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun popBackStack() {
        childFragmentManager.popBackStack()
    }

    /**
     * Popping to null with INCLUSIVE clears every back stack entry. For example, invite friends
     * then sign-in leaves none. The pop is queued before the camera replace, so the two run in
     * that order.
     */
    private fun dismissAndNavigateToCamera() {
        childFragmentManager.popBackStack(
            // Pop back stack to the first fragment
            null,

            // Pop off the first fragment as well
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )

        navigateToCamera()
    }

    private fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * GDPR replaces the current child without a back stack entry. Acceptance is reported to the
     * view model, which decides the next step.
     */
    private fun navigateToGdpr() {
        val fragment = apiGdpr.createGdprFragment().apply {
            parentRequestCode = REQUEST_CODE_GDPR
        }

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        fragment.setFragmentResultListener("com.velralia.app.gdpr.GdprFragment.REQUEST_KEY_ACCEPT") { _, _ ->
            viewModel.onGdprAccepted()
        }
    }

    /**
     * Request codes given to children as parentRequestCode. They must stay distinct, because the
     * view model tells results apart by these values.
     */
    companion object {
        const val REQUEST_CODE_SIGN_UP = 2
        const val REQUEST_CODE_INVITE_FRIENDS = 4
        const val REQUEST_CODE_GDPR = 5
        const val REQUEST_CODE_FACE_RATING = 6
    }
}
