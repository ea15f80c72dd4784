/*
 * Runs a face-creation flow inside a child container. A camera screen comes first. Its results,
 * plus events from a view model scoped to this fragment, decide whether the user moves to a sex
 * selector, an infant warning or the character constructor, or leaves with a finished face. Child
 * screens report back through result listeners registered on the child fragment manager, while
 * this fragment reports outward with setFragmentResult, keyed by RequestKey values. One argument
 * bundle, built by newInstance, feeds the camera fragment, the view model factory and the two lazy
 * flags, so its keys must stay in step across all three.
 */
package com.velralia.app.fragments.emojimaker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.velralia.app.R
import com.velralia.app.camera.CameraFacing
import com.velralia.app.camera.fragments.CameraNavigationFragment
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment
import com.velralia.app.fragments.main.ChooseFaceStyleFragment
import com.velralia.app.fragments.main.SexSelectorFragment
import com.velralia.core.Sex
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraMonetizationOnboardingSource
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * Hosts [CameraNavigationFragment] and the following sex selector and character constructor screens,
 * reacting to [GenerateFaceViewModel.eventsFlow].
 *
 * It propagates event results and carries [RequestKey.FaceWithStyle] result to the parent fragment.
 */
class GenerateFaceNavigationFragment : MirrorContainerFragment(), KodeinAware {

    /**
     * Result keys this fragment sends to its parent, which must listen on the same strings, so
     * changing a value breaks that link. FaceWithStyle carries a face and Payment carries a
     * source, while the three event keys carry an empty bundle.
     */
    enum class RequestKey(val value: String) {
        FaceWithStyle("com.velralia.app.fragments.emojimaker.GenerateFaceFragment.RequestKey.FaceWithStyle"),
        Payment("com.velralia.app.fragments.emojimaker.GenerateFaceFragment.RequestKey.Payment"),
        AfterCameraMonetizationEvent("com.velralia.app.fragments.emojimaker.GenerateFaceFragment.RequestKey.AfterCameraMonetizationEvent"),
        AfterFaceStyleMonetizationEvent("com.velralia.app.fragments.emojimaker.GenerateFaceFragment.RequestKey.AfterFaceStyleMonetizationEvent"),
        ConstructorOpenedEvent("com.velralia.app.fragments.emojimaker.GenerateFaceFragment.RequestKey.ConstructorOpenedEvent")
    }

    /**
     * Bundle key under which a FaceWithStyle result stores the Face.
     */
    enum class RequestKeyFaceWithStyleArguments(val value: String) {
        Face("face"),
    }

    /**
     * Bundle key under which a Payment result stores its MiraMonetizationOnboardingSource.
     */
    enum class RequestKeyPaymentArguments(val value: String) {
        Source("source")
    }

    companion object {

        /**
         * Argument keys read back by the lazy flags below. The remaining keys in newInstance are
         * literals that this file never reads itself; they travel on inside the bundle handed to
         * the camera fragment and the view model factory.
         */
        const val ARGUMENT_FACE_STYLE = "face_style"
        const val ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR_AFTER_PHOTO = "should_display_constructor_after_photo"
        const val ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR_AFTER_SKIP_PHOTO = "should_display_constructor_after_skip_photo"

        fun newInstance(
            faceStyle: FaceStyle?,
            shouldDisplayConstructorAfterPhoto: Boolean,
            shouldDisplayConstructorAfterSkipPhoto: Boolean,
            isSkipFromCameraLockedAllowed: Boolean,
            cameraFacing: CameraFacing,
            isFriendmoji: Boolean,
            source: MiraCameraOpenedFrom,
            isAllowedToMoveOnLogin: Boolean,
            isSkipFromCameraAllowed: Boolean,
            isCancelAllowed: Boolean
        ) = GenerateFaceNavigationFragment().apply {
            // Every option goes into one bundle, which is passed whole to CameraNavigationFragment
            // and to the view model factory rather than unpacked here.
            arguments = bundleOf(
                "is_skip_from_Camera_locked_allowed" to isSkipFromCameraLockedAllowed,
                "is_sign_in_allowed" to isAllowedToMoveOnLogin,
                "camera_facing" to cameraFacing,
                "is_cancel_allowed" to isCancelAllowed,
                "is_friendmoji" to isFriendmoji,
                "is_skip_allowed" to isSkipFromCameraAllowed,
                "opened_from" to source,
                ARGUMENT_FACE_STYLE to faceStyle,
                ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR_AFTER_PHOTO to shouldDisplayConstructorAfterPhoto,
                ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR_AFTER_SKIP_PHOTO to shouldDisplayConstructorAfterSkipPhoto,
            )
        }

    }

    /**
     * Read once, on first use; Bundle.getBoolean gives false when the key is absent. When a style
     * is set, it decides whether a face from the photo opens the constructor or is returned at
     * once.
     */
    private val shouldDisplayConstructorAfterPhoto: Boolean by lazy {
        requireArguments().getBoolean(ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR_AFTER_PHOTO)
    }

    /**
     * Counterpart of the flag above for the skipped-photo path, which goes through the sex
     * selector.
     */
    private val shouldDisplayConstructorAfterSkipPhoto: Boolean by lazy {
        requireArguments().getBoolean(ARGUMENT_SHOULD_DISPLAY_CONSTRUCTOR_AFTER_SKIP_PHOTO)
    }

    override val kodein: Kodein by closestKodein()

    private val mira: Mira by instance()

    /**
     * The owner lambda returns this fragment, so the view model lives as long as this container
     * rather than its activity or parent. The factory gets the injector and the raw argument
     * bundle.
     */
    private val viewModel: GenerateFaceViewModel by viewModels({ this }) {
        GenerateFaceViewModel.Factory(
            kodein = kodein,
            arguments = requireArguments()
        )
    }

    /**
     * Single container that every child screen is placed into, so each replace swaps out whatever
     * screen is currently shown.
     */
    override fun childFragmentContainerId(): Int = R.id.fragmentGenerateFace

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_generate_face, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The camera screen is placed with replace and without addToBackStack, so it forms the
        // base of the child stack that later screens are pushed onto.
        val cameraNavigationFragment = CameraNavigationFragment.newInstance(requireArguments())

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), cameraNavigationFragment)
            .commit()

        // Skipping the photo marks the face as random, opens the sex selector and tells the parent
        // that the camera step is over. The face for this path is handled by the SexSelected
        // branch below.
        cameraNavigationFragment.setFragmentResultListener(CameraNavigationFragment.RequestKey.Skip.value) { key, bundle ->
            mira.setIsRandomFace(true)

            navigateToSexSelector()
            // Sent before a sex is chosen, so on the skip path the parent learns that the camera
            // step is over before any face exists.
            setFragmentResult(RequestKey.AfterCameraMonetizationEvent.value, bundleOf())
        }

        // Each event from the view model maps to one navigation step below. The collection is
        // bound to viewLifecycleOwner rather than to the fragment itself.
        collectWhenResumed(viewModel.eventsFlow, viewLifecycleOwner) { event ->
            when (event) {
                is GenerateFaceViewModel.Event.Faces -> {
                    // A face generated from the photo is not random, which undoes any earlier
                    // skip.
                    mira.setIsRandomFace(false)

                    viewModel.faceStyle.let { faceStyle ->
                        if (faceStyle == null) {
                            // With no chosen style, the anime face is used and the constructor
                            // always opens, whatever shouldDisplayConstructorAfterPhoto says.
                            val face = event.faces.getFace(FaceStyle.ANIME)
                            navigateToCharacterConstructor(face, null)
                        } else {
                            val face = event.faces.getFace(faceStyle)

                            // With a chosen style, this flag decides between the constructor and
                            // returning the face directly.
                            if (shouldDisplayConstructorAfterPhoto) {
                                navigateToCharacterConstructor(face, null)
                            } else {
                                setFragmentResult(
                                    RequestKey.FaceWithStyle.value,
                                    bundleOf(RequestKeyFaceWithStyleArguments.Face.value to face)
                                )
                            }
                        }
                    }

                    // The monetization event is sent after the face has been handed on,
                    // whichever branch ran.
                    setFragmentResult(RequestKey.AfterCameraMonetizationEvent.value, bundleOf())
                }
                is GenerateFaceViewModel.Event.ShowInfantDetected -> {
                    // Using add rather than replace keeps the current screen underneath, and the
                    // back stack entry lets Back remove only the warning.
                    childFragmentManager.beginTransaction()
                        .add(childFragmentContainerId(), InfantDetectedFragment.newInstance())
                        .addToBackStack(null)
                        .commit()
                }
                is GenerateFaceViewModel.Event.Dismiss -> {
                    // Pops the manager that holds this container, not the child stack, so the
                    // whole flow is left at once.
                    parentFragmentManager.popBackStack()
                }
                is GenerateFaceViewModel.Event.SexSelected -> {
                    // Mirrors the Faces branch, but passes the chosen sex to the constructor,
                    // reads the skip-photo flag and sends no camera monetization event, which the
                    // Skip listener already sent.
                    viewModel.faceStyle.let { faceStyle ->
                        if (faceStyle == null) {
                            val face = event.faces.getFace(FaceStyle.ANIME)
                            navigateToCharacterConstructor(face, event.sex)
                        } else {
                            val face = event.faces.getFace(faceStyle)

                            if (shouldDisplayConstructorAfterSkipPhoto) {
                                navigateToCharacterConstructor(face, event.sex)
                            } else {
                                // For example, with a style set and the flag false, the face for
                                // that style goes straight to the parent and no constructor opens.
                                setFragmentResult(
                                    RequestKey.FaceWithStyle.value,
                                    bundleOf(RequestKeyFaceWithStyleArguments.Face.value to face)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushed onto the child back stack, so Back returns to the camera.
     */
    private fun navigateToSexSelector() {
        val sexSelectorFragment = SexSelectorFragment.newInstance()

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), sexSelectorFragment)
            .addToBackStack(null)
            .commit()

        // The listener is registered on the child manager with the selector as lifecycle owner, so
        // it goes away when the selector is destroyed. The cast expects a Sex under that key; a
        // missing or differently typed value makes it throw.
        sexSelectorFragment.setFragmentResultListener(SexSelectorFragment.RequestKey.SexSelected.value) { requestKey, results ->
            val sex = results.getSerializable(SexSelectorFragment.RequestKeySexSelectedArguments.Sex.value) as Sex

            // Hands the choice to the view model instead of navigating from here.
            viewModel.selectSex(sex)
        }
    }

    private fun navigateToFaceStyleSelectorOnPhoto(faces: GeneratedFaces) {
        val chooseFormatFragment = ChooseFaceStyleFragment.newInstance(
            faces = faces,
            sex = null
        )

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), chooseFormatFragment)
            .addToBackStack(null)
            .commit()

        chooseFormatFragment.setFragmentResultListener("bdcbcb2e-bab4-4a2b-82a2-28bed3e791b6") { requestKey, results ->
            val face = results.getParcelable<Face>("face")!!

            if (shouldDisplayConstructorAfterPhoto) {
                navigateToCharacterConstructor(face, null)
            } else {
                setFragmentResult(
                    RequestKey.FaceWithStyle.value,
                    bundleOf(RequestKeyFaceWithStyleArguments.Face.value to face)
                )
            }

            setFragmentResult(RequestKey.AfterFaceStyleMonetizationEvent.value, bundleOf())
        }
    }

    private fun navigateToFaceStyleSelectorOnSkipPhoto(sex: Sex?, faces: GeneratedFaces) {
        val chooseFormatFragment = ChooseFaceStyleFragment.newInstance(
            faces = faces,
            sex = sex
        )

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), chooseFormatFragment)
            .addToBackStack(null)
            .commit()

        chooseFormatFragment.setFragmentResultListener("bdcbcb2e-bab4-4a2b-82a2-28bed3e791b6") { requestKey, results ->
            val face = results.getParcelable<Face>("face")!!

            if (shouldDisplayConstructorAfterSkipPhoto) {
                navigateToCharacterConstructor(face, sex)
            } else {
                setFragmentResult(
                    RequestKey.FaceWithStyle.value,
                    bundleOf(RequestKeyFaceWithStyleArguments.Face.value to face)
                )
            }

            setFragmentResult(RequestKey.AfterFaceStyleMonetizationEvent.value, bundleOf())
        }
    }

    /**
     * Opens the constructor on its Face section with the view model's saveType, then wires its
     * three results: cancel, submit and payment request.
     */
    private fun navigateToCharacterConstructor(face: Face, sex: Sex?) {
        val characterConstructorFragment = CharacterConstructorFragment.newInstance(
            face = face,
            selectedSection = CharacterSection.Face,
            saveType = viewModel.saveType,
            sex = sex,
        )

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), characterConstructorFragment)
            .addToBackStack(null)
            .commit()

        // Cancel pops one child back stack entry, which returns to the screen shown before the
        // constructor; nothing is sent to the parent.
        characterConstructorFragment.setFragmentResultListener(
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.CANCEL"
        ) { requestKey, results ->
            childFragmentManager.popBackStack()
        }

        // Submit forwards the edited face under the same FaceWithStyle key used when the
        // constructor is bypassed, so the parent sees one result shape either way.
        characterConstructorFragment.setFragmentResultListener(
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.SUBMIT"
        ) { _, result ->
            val face = result.getParcelable<Face>(
                "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.FACE"
            )!!

            setFragmentResult(
                RequestKey.FaceWithStyle.value,
                bundleOf(RequestKeyFaceWithStyleArguments.Face.value to face)
            )
        }

        // A payment request from the constructor is sent on to the parent, tagged with
        // FACE_CONSTRUCTOR as its source.
        characterConstructorFragment.setFragmentResultListener(
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.REQUEST_KEY_REQUEST_PAYMENT"
        ) { _, result ->
            setFragmentResult(
                RequestKey.Payment.value,
                bundleOf(RequestKeyPaymentArguments.Source.value to MiraMonetizationOnboardingSource.FACE_CONSTRUCTOR)
            )
        }

        // Sent each time the constructor is opened, right after commit. Because commit is
        // asynchronous, the parent may receive it before the constructor is on screen.
        setFragmentResult(RequestKey.ConstructorOpenedEvent.value, bundleOf())
    }

}
