/*
 * Shows a sign-up or sign-in screen and lets the view model drive it. The fragment passes the
 * user's chosen sign-up method to the view model, then reacts to the events it emits: it toggles
 * loading, shows errors, starts Facebook, phone or email authentication, or reports an outcome to
 * the parent fragment. Results from external auth activities come back through onActivityResult
 * and go straight to the view model. The parent is told the outcome through its own
 * onActivityResult, using parentRequestCode and one of the private result codes.
 */
package com.velralia.app.signup.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.facebook.login.LoginManager
import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.ActionCodeSettings
import com.velralia.app.signup.R
import com.velralia.app.signup.viewmodels.SignUpViewModel
import com.velralia.app.signup.views.SignUpAvatarsWithRacoonView
import com.velralia.app.signup.views.SignUpMethodView
import com.velralia.core.coroutines.forEach
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class SignUpFragment : MirrorFragment(), KodeinAware {
    companion object {
        const val ARGUMENT_LOGIN_SCREEN_STATE = "login_screen_state"

        private const val RESULT_CODE_CANCEL_SIGNUP = 1
        private const val RESULT_CODE_MOVE_TO_HOME = 2
        private const val RESULT_CODE_NAVIGATE_TO_CAMERA_AFTER_SIGN_UP_WITH_ZERO_FACES = 3

        /**
         * The state is stored in the arguments because the view model factory reads them through
         * requireArguments(), which throws if no arguments were set, so create this fragment
         * through this method.
         */
        fun newInstance(loginScreenState: Int): SignUpFragment {
            val args = Bundle()
            args.putInt(ARGUMENT_LOGIN_SCREEN_STATE, loginScreenState)

            val fragment = SignUpFragment()
            fragment.arguments = args

            return fragment
        }

        /**
         * Used for both the phone and the email FirebaseUI flows, so the view model cannot tell
         * the two apart by request code alone.
         */
        const val REQUEST_CODE_FIREBASE = 1
    }

    override val kodein by kodein()
    private val mira: Mira by instance()

    private val firebaseAuthUI: AuthUI by instance()

    /**
     * Reading this forces the view model to be created, since the layout choice comes from
     * shouldDisplaySignIn. The choice is made once per fragment instance and is not recomputed on
     * later calls to onCreateView.
     */
    private val fragmentLayout by lazy {
        if (viewModel.shouldDisplaySignIn) {
            R.layout.fragment_signup_signin
        } else {
            R.layout.fragment_signup_signup
        }
    }

    /**
     * Scoped to this fragment through ViewModelProviders, so the same instance is returned again
     * after a configuration change, while the factory still receives the current arguments.
     */
    private val viewModel by lazy {
        ViewModelProviders
                .of(
                        this,
                        SignUpViewModel.Factory(kodein, requireArguments())
                )
                .get(
                        SignUpViewModel::class.java
                )
    }

    /**
     * Nullable and accessed only with safe calls, because it is assigned in onViewCreated and the
     * sticker observers may call into it.
     */
    private var viewAvatars: SignUpAvatarsWithRacoonView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(fragmentLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewAvatars = view.findViewById(R.id.fragment_signup_signup_avatars)

        // Cancelling reports RESULT_CODE_CANCEL_SIGNUP to the parent with no data, which is the
        // same outcome as pressing back.
        view.findViewById<View>(R.id.button_create_emoji)
            .setOnClickListener {
                parentFragment?.onActivityResult(
                    parentRequestCode,
                    RESULT_CODE_CANCEL_SIGNUP,
                    null
                )
            }

        view.findViewById<SignUpMethodView>(R.id.fragment_signup_view_method).listenerOnSignUpRequest = viewModel::signUp

        // Events are consumed against viewLifecycleOwner, so every handler below runs while this
        // fragment's view exists.
        viewModel.receiveEventsChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is SignUpViewModel.ShowLoadingEvent -> {
                    showLoading(event.isLoading)
                }
                is SignUpViewModel.ShowErrorMessageEvent -> {
                    showError(event.errorMessage)
                }
                is SignUpViewModel.StartFacebookLoginWithReadPermissions -> {
                    startFacebookLoginWithReadPermissions(event.permissions)
                }
                is SignUpViewModel.Event.StartPhoneAuth -> {
                    startPhoneAuth()
                }
                is SignUpViewModel.Event.StartEmailAuth -> {
                    startEmailAuth()
                }
                is SignUpViewModel.NavigateToMainFragment -> {
                    moveToMainFragment()
                }
                is SignUpViewModel.Event.NavigateToCameraAfterSignUpWithZeroFaces -> {
                    navigateToCameraAfterSignUpWithZeroFaces()
                }
            }
        }

        // The wrapper exposes the view's lifecycle as a LifecycleOwner, so these observers are
        // removed when the view is destroyed instead of when the fragment is.
        viewModel.stickerNeutralLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { sticker ->
            viewAvatars?.setStickerNeutral(sticker)
        })

        viewModel.stickerSobLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { sticker ->
            viewAvatars?.setStickerSob(sticker)
        })

        viewModel.stickerKissingHeartLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { sticker ->
            viewAvatars?.setStickerKissingHeart(sticker)
        })
    }

    /**
     * Always reports a cancel to the parent and returns true, whatever state the sign-up is in.
     */
    override fun onBackPressed(): Boolean {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CANCEL_SIGNUP, null)
        return true
    }

    /**
     * Every request code is forwarded without filtering, so the view model decides which results
     * it handles.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from a phone or email auth activity logs the screen
        // as opened again.
        mira.logEventLoginScreenOpened()
    }

    private fun showError(errorMessage: String) {
        showErrorDialog(errorMessage)
    }

    private fun moveToMainFragment() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_MOVE_TO_HOME, null)
    }

    /**
     * Passes this fragment as the host, so the login result is delivered to this fragment's
     * onActivityResult.
     */
    private fun startFacebookLoginWithReadPermissions(readPermissions: Collection<String>) {
        LoginManager
            .getInstance()
            .logInWithReadPermissions(this, readPermissions)
    }

    /**
     * Offers only the phone provider, and the result returns under REQUEST_CODE_FIREBASE.
     */
    private fun startPhoneAuth() {
        startActivityForResult(
                firebaseAuthUI
                        .createSignInIntentBuilder()
                        .setAvailableProviders(
                                listOf(
                                        AuthUI.IdpConfig.PhoneBuilder().build()
                                )
                        )
                        .build(),
                REQUEST_CODE_FIREBASE
        )
    }

    private fun startEmailAuth() {
        val actionCodeSettings = ActionCodeSettings.newBuilder()
                .setUrl("https://www.app.example/")
                .setDynamicLinkDomain("links.example")
                .setIOSBundleId("YOUR_IOS_BUNDLE_ID")
                .setAndroidPackageName(requireContext().packageName, true, "699")
                .build()

        // The email provider is the only one offered to the sign-in intent below.
        val emailProvider = AuthUI.IdpConfig.EmailBuilder().build()

        startActivityForResult(
                firebaseAuthUI
                        .createSignInIntentBuilder()
                        .setAvailableProviders(listOf(emailProvider))
                        .build(),
                REQUEST_CODE_FIREBASE
        )
    }

    /**
     * Reports this outcome to the parent with no data, the same way moveToMainFragment reports
     * RESULT_CODE_MOVE_TO_HOME.
     */
    private fun navigateToCameraAfterSignUpWithZeroFaces() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_NAVIGATE_TO_CAMERA_AFTER_SIGN_UP_WITH_ZERO_FACES, null)
    }
}
